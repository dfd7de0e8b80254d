package unnamed;

/**
 * Wraps either a filter rule or a string, and a string can be flagged as encoded.
 */
public class TextValue {

	private boolean encoded;

	private Object value;

	public TextValue(Object value) {
		this.value = value;
	}

	public TextValue(String text, boolean encoded) {
		this.value = text;
		this.encoded = encoded;
	}

	public boolean isEncoded() {
		return this.encoded;
	}

	public String getText() {
		// Gives the rule's description for a FilterRule and otherwise the value cast to String, so
		// any other type throws ClassCastException.
		return ((this.value instanceof FilterRule)) ? ((FilterRule)this.value).getDescription() : (String)this.value;
	}

	public String getDisplayText() {
		// For an encoded string, only the file-name part from FileUtils.getFileName is shown.
		String displayText = ((this.value instanceof FilterRule)) ? ((FilterRule)this.value).getName() : this.encoded ? FileUtils.getFileName((String)this.value) : (String)this.value;
		return displayText;
	}

	public Object getRawValue() {
		return this.value;
	}
}
