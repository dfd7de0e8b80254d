package unnamed;

/**
 * Pending request that ties an int request code to its handler. Both are final, and only the
 * result changes, starting null and set via setResult.
 */
public class PendingRequest2 {
	private final int requestCode;
	private final DownloadTarget handler;
	private Object result;

	public PendingRequest2(int cmdCode, DownloadTarget listener) {
		this.requestCode = cmdCode;
		this.handler = listener;
	}

	public int getRequestCode() {
		return this.requestCode;
	}

	public DownloadTarget getHandler() {
		return this.handler;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return this.result;
	}
}
