package unnamed;

/** Request Class for processing of exporting AbTesting Data */
public class AbTestingExportRequest {
	private AbTestingExportType type;
	private String path;
	private TrialAbExperimentData data;

	/**
	@param exportFileName Exporting file name
	@param trialData The data for exporting
	@return The AbTesting Data Export Request
	*/
	public static AbTestingExportRequest create(String exportFileName, TrialAbExperimentData trialData) {
		AbTestingExportRequest request = new AbTestingExportRequest();
		request.setType(AbTestingExportType.EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT);
		request.setPath(exportFileName);
		request.setData(trialData);
		return request;
	}

	/**
	@return Type of exporting data
	*/
	public AbTestingExportType getType() {
		return this.type;
	}

	/**
	@return Path to the exporting file
	*/
	public String getPath() {
		return this.path;
	}

	/**
	@return Exporting data
	*/
	public TrialAbExperimentData getData() {
		return this.data;
	}

	/**
	@param type Type for exporting data
	*/
	public void setType(AbTestingExportType type) {
		this.type = type;
	}

	/**
	@param path Path to the exporting file
	*/
	public void setPath(String path) {
		this.path = path;
	}

	/**
	@param data Exporting data
	*/
	public void setData(TrialAbExperimentData data) {
		this.data = data;
	}

	/** Data Type for Exporting */
	public enum AbTestingExportType {
	    EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT
	}
}
