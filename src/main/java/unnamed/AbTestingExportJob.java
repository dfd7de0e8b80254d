package unnamed;

/** Request Class for processing of exporting AbTesting events */
public class AbTestingExportJob {
	private AbTestingExportKind type;
	private String path;
	private TrialExperiment data;

	/**
	@param exportFileName Exporting file name
	@param trialData The data for exporting
	@return The AbTesting Data Export Request
	*/
	public static AbTestingExportJob create(String exportFileName, TrialExperiment trialData) {
		AbTestingExportJob request = new AbTestingExportJob();
		request.setType(AbTestingExportKind.EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT);
		request.setPath(exportFileName);
		request.setData(trialData);
		return request;
	}

	/**
	@return Type of exporting data
	*/
	public AbTestingExportKind getType() {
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
	public TrialExperiment getData() {
		return this.data;
	}

	/**
	@param type Type for exporting data
	*/
	public void setType(AbTestingExportKind type) {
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
	public void setData(TrialExperiment data) {
		this.data = data;
	}

	public enum AbTestingExportKind {
	    EXPORT_AB_TESTING_DATA_TO_CHARON_FORMAT
	}
}
