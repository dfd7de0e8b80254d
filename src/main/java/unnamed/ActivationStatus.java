package unnamed;

/**
 * The outcome of an activation: a result code (0 = success) and a detail, such as the server's
 * error code.
 */
public class ActivationStatus {
	private final int code;
	private final int detail;

	public ActivationStatus(int code, int detail) {
		this.code = code;
		this.detail = detail;
	}

	public int getCode() {
		return code;
	}

	public int getDetail() {
		return detail;
	}
}
