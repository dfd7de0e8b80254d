package unnamed;

/**
 * Posts a registration request to the activation server and saves its answer in the response
 * file. The result is null when the answer is in the file, 2 when no answer came (offline) and 1
 * when the server answered with an error.
 */
public class RegistrationRequestTask extends AbstractTask {
	private static final String REGISTRATION_URL = "http://register.vendor.example/rscap";

	private String requestData;
	private String responseFilePath;
	private volatile boolean finished;

	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}

	public void setRequestPayload(String responseFilePath) {
		this.responseFilePath = responseFilePath;
	}

	/** False while the activation module has not started; the request waits until it has. */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	@Override
	public void run() {
		while (!finished && !isCancelled()) {
			sleepFor(500);
		}
		HttpConnection connection = new HttpConnection(REGISTRATION_URL, 6, true);
		connection.setRequestMethod("POST");
		connection.setConnectTimeout(30000);
		if (connection.postString(requestData)) {
			setResult(connection.downloadToFile(responseFilePath) ? null : Integer.valueOf(1));
		} else {
			setResult(Integer.valueOf(connection.getResponseCode() == 0 ? 2 : 1));
		}
		connection.disconnect();
	}
}
