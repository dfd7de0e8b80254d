/*
 * Immutable holder that pairs a question payload with an int code; both are set once in the
 * constructor and only read afterwards.
 */
package unnamed;

/**
 * Base for activation questions.
 */
public abstract class ActivationRequestBase {
	
	public ActivationRequestBase(Question payload, int code) {
		super();
		this.payload = payload;
		this.code = code;
	}
	public Question getPayload() {
		return payload;
	}
	
	public int getCode() {
		return code;
	}
	
	private final Question payload;
	private final int code;
}
