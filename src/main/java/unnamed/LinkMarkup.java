/*
 * Describes [[...]] link markup; its applier reads linkHandler from this instance, and the
 * no-argument form (id -1, no handler) gets link styling without a click span.
 */
package unnamed;

class LinkMarkup extends MarkupTag {
	final TextFormatter.ClickHandler linkHandler;
	final int linkId;
	private final SpanApplier applier;

	public LinkMarkup() {
		this(-1, null);
	}

	public LinkMarkup(int linkId, TextFormatter.ClickHandler linkHandler) {
		super("[[", "]]");
		this.linkId = linkId;
		this.linkHandler = linkHandler;
		applier = new LinkSpanApplier(this);
	}

	@Override
	public SpanApplier getApplier() {
		return applier;
	}
}
