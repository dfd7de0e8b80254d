/*
 * Classifies a page; three constants count as threats, and fromOrdinal maps out-of-range numbers
 * such as 6 or -1 to SAFE, so constant order fixes the number mapping.
 */
package unnamed;

public enum ThreatCategory {
	SAFE,
	PHISHING,
	MALWARE,
	ESET_LEAVE_PAGE,
	ESET_UNBLOCK_PAGE,
	SCAM;

	public boolean isThreat() {
		return this == PHISHING || this == MALWARE || this == SCAM;
	}

	public static ThreatCategory fromOrdinal(int ordinal) {
		ThreatCategory result = SAFE;
		if (ordinal >= 0 && ordinal < values().length)
			result = values()[ordinal];
		return result;
	}
}
