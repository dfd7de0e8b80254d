package unnamed;

/**
 * Message keyed by an int code that carries a payload and a result filled in later. toString
 * prints only the code, e.g. "[7]".
 */
public class CodedMessage {
	private int code;
	private Object payload;
	private Object result;

	public CodedMessage(int code, Object payload) {
		this.code = code;
		this.payload = payload;
	}

	public int getCode() {
		return this.code;
	}

	public Object getPayload() {
		return this.payload;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return this.result;
	}

	@Override
	public String toString() {
		return String.format("[%1$s]", this.code);
	}
}
