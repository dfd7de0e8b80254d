package unnamed;

/**
 * Pair of a short code and an untyped payload, both fixed at construction.
 */
public class TypedMessage {
	private short code;
	private Object payload;

	public TypedMessage(short code, Object payload) {
		this.code = code;
		this.payload = payload;
	}

	public short getCode() {
		return this.code;
	}

	public Object getPayload() {
		return this.payload;
	}
}
