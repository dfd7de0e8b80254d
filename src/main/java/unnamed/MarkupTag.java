/*
 * Stores the tag pair for a markup style; subclasses supply only the applier that styles the
 * enclosed text.
 */
package unnamed;

abstract class MarkupTag implements MarkupStyle {
	private final String openTag;
	private final String closeTag;

	public MarkupTag(String openTag, String closeTag) {
		this.openTag = openTag;
		this.closeTag = closeTag;
	}

	@Override
	public String getOpenTag() {
		return openTag;
	}

	@Override
	public String getCloseTag() {
		return closeTag;
	}
}
