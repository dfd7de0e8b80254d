package unnamed;

/**
 * Virus database version and its age in days, as answered to VIRUS_GET_DATABASE_VERSION_STATUS.
 */
public class DatabaseVersionStatus {
	private final String version;
	private final int ageDays;

	public DatabaseVersionStatus(String version, int ageDays) {
		this.version = version;
		this.ageDays = ageDays;
	}

	public String getVersion() {
		return version;
	}

	public int getAgeDays() {
		return ageDays;
	}

	/**
	 * No update check hands a download address on, so there is none.
	 */
	public String getNewVersionUrl() {
		return null;
	}
}
