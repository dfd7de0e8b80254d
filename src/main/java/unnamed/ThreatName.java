/*
 * Parses a threat string such as "2#Trojan.Mod/TrojanSMS.X" with one regular expression into rank,
 * type, module, name and suffix, then derives a scan status from the type. parse is the only way
 * to build an instance. buildPattern runs once into a static Pattern, resolveType maps the prefix
 * and name start to a ThreatType, and resolveStatus maps that to OK, warning or critical. A string
 * that does not match falls back to type NONE, status OK and the raw string as the name.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parsing of threat codes.
 */
public class ThreatName {
	/**
	 * Enum describing overall status.
	 */
	public enum ScanStatus {
		SCAN_OK, SCAN_WARNING, SCAN_CRITICAL,
	}

	public enum ThreatType {
		RISKWARE,
		ADWARE,
		APP_UNSAFE,
		APP_UNWNT,
		TROJAN,
		TROJAN_SMS,
		TROJAN_DOWNLOADER,
		UNKNOWN,
		EICAR,
		BACKDOOR,
		NONE,
	}

	private int rank;
	private ScanStatus status;
	private ThreatType type;
	private String module;
	private String threatName; // parsed value
	private String suffix;

	private ThreatName() {
	}

	private static Pattern m_pattern = buildPattern();

	/**
	 * Groups: 1 optional numeric rank before "#"; 2 optional prefix, either a known family word
	 * (Application may carry "~" and "@" before it) or "@" plus a word, ended by "." or ":"; 3
	 * optional module ended by "/"; 4 the shortest name that still lets the whole string match,
	 * minus one trailing dot; 5 optional suffix starting at "<" or "~".
	 */
	private static Pattern buildPattern() {
		StringBuilder res = new StringBuilder();
		res.append("(?:(\\d+)#)?");
		res.append("(?:((?:~?@?Application|ApplicUnwnt|ApplicUnsaf|Trojan|Teststring|Backdoor)|@[^:\\. ]+)(?:\\.|:)\\s*)?");
		res.append("(?:([^./]+)/)?");
		res.append("(?:([^<~]+?)\\.?)");
		res.append("([<~].*)?");

		return Pattern.compile(res.toString());
	}

	public static ThreatName parse(String rawName) {
		ThreatName result = new ThreatName();
		Matcher m = m_pattern.matcher(rawName);

		// matches() must cover the whole string; an empty string never matches, because group 4
		// needs at least one character.
		if (m.matches()) {
			String rankStr = m.group(1);
			if (rankStr == null) {
				result.rank = 0;
			} else {
				try {
					result.rank = Integer.parseInt(rankStr);
				} catch (NumberFormatException e) {
					result.rank = 0;
				}
			}

			String prefix = m.group(2);
			result.threatName = m.group(4);

			result.type = resolveType(prefix, result.threatName);
			result.status = resolveStatus(result.type);

			result.module = m.group(3);
			result.suffix = m.group(5);
		}

		// threatName is null only when the match failed, since group 4 is always part of a match;
		// module and suffix then stay null.
		if (result.threatName == null) {
			result.rank = 0;
			result.type = ThreatType.NONE;
			result.threatName = rawName;
			result.status = ScanStatus.SCAN_OK;
		}

		return result;
	}

	private static ThreatType resolveType(String prefix, String name) {
		ThreatType type = ThreatType.NONE;
		if (prefix != null) {
			// endsWith lets prefixes such as "~@Application" still hit their family word; an "@"
			// prefix ending in none of them becomes UNKNOWN. Example: "Application.Adware.X" has
			// name "Adware.X" and so becomes ADWARE.
			if (prefix.endsWith("Trojan")) {
				if (name.startsWith("TrojanSMS")) {
					type = ThreatType.TROJAN_SMS;
				} else if (name.startsWith("TrojanDownloader")) {
					type = ThreatType.TROJAN_DOWNLOADER;
				} else {
					type = ThreatType.TROJAN;
				}
			} else if (prefix.endsWith("ApplicUnsaf")) {
				type = ThreatType.APP_UNSAFE;
			} else if (prefix.endsWith("ApplicUnwnt")) {
				type = ThreatType.APP_UNWNT;
			} else if (prefix.endsWith("Application")) {
				if (name.startsWith("Adware")) {
					type = ThreatType.ADWARE;
				} else {
					type = ThreatType.RISKWARE;
				}
			} else if (prefix.endsWith("Teststring")) {
				type = ThreatType.EICAR;
			} else if(prefix.endsWith("Backdoor")) {
				type = ThreatType.BACKDOOR;
			} else
				type = ThreatType.UNKNOWN;
		}
		return type;
	}

	/**
	 * Derives scan status from threat type.
	 */
	private static ScanStatus resolveStatus(ThreatType type) {
		ScanStatus result;
		// Example: ADWARE maps to critical, APP_UNWNT to a warning, NONE to OK.
		switch (type) {
			case RISKWARE:
			case ADWARE:
				result = ScanStatus.SCAN_CRITICAL;
				break;

			case APP_UNSAFE: // fall-through
			case APP_UNWNT:  // fall-through
			case EICAR:
				result = ScanStatus.SCAN_WARNING;
				break;

			case TROJAN:            // fall-through
			case TROJAN_SMS:        // fall-through
			case TROJAN_DOWNLOADER: // fall-through
			case UNKNOWN:           // fall-through
			case BACKDOOR:          // fall-through
				result = ScanStatus.SCAN_CRITICAL;
				break;
			case NONE:
			default:
				result = ScanStatus.SCAN_OK;
				break;
		}
		return result;
	}


	public ThreatType getType() {
		return type;
	}

	/**
	 * Only ranks 1 and 2 count as severe; a missing or unparsable rank is 0 and is not severe.
	 */
	public boolean isSevere() {
		return rank == 2 || rank == 1;
	}

	public String getThreatName() {
		return threatName;
	}

	public ScanStatus getStatus() {
		return status;
	}
}
