package unnamed;

/**
 * Progress of a native scan: status (percent done), counts and the path being scanned.
 */
public class ScanResult {
	private int status;
	private int scannedCount;
	private int threatCount;
	private String detail;

	/**
	 * Takes the slots of the native progress report; the fourth one (threats found) is not kept,
	 * since the threats themselves come through NativeScanner.getThreats.
	 */
	public void update(int status, int scannedCount, int threatCount, int threatsFound, String detail) {
		setValues(status, scannedCount, threatCount, detail);
	}

	public void setValues(int status, int scannedCount, int threatCount, String detail) {
		this.status = status;
		this.scannedCount = scannedCount;
		this.threatCount = threatCount;
		this.detail = detail;
	}

	public int getStatus() {
		return status;
	}

	public int getScannedCount() {
		return scannedCount;
	}

	public int getThreatCount() {
		return threatCount;
	}

	public String getDetail() {
		return detail;
	}
}
