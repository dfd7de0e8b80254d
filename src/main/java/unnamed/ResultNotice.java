package unnamed;

/**
 * A failed file operation and the file it concerns, shown by IntentLauncher.showInfoDialog.
 */
public class ResultNotice {
	private RestoreResultCode problemType;
	private final String fileName;

	public ResultNotice(RestoreResultCode problemType, String fileName) {
		this.problemType = problemType;
		this.fileName = fileName;
	}

	public void setResultCode(RestoreResultCode problemType) {
		this.problemType = problemType;
	}

	public RestoreResultCode getProblemType() {
		return problemType;
	}

	public String getFileName() {
		return fileName;
	}
}
