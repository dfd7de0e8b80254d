package unnamed;

/**
 * A received SMS: its whole text and the sender's address.
 */
public class SmsMessage2 {
	private final String body;
	private final String sender;

	public SmsMessage2(String body, String sender) {
		this.body = body;
		this.sender = sender;
	}

	public String getBody() {
		return body;
	}

	public String getSender() {
		return sender;
	}
}
