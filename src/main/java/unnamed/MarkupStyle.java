/*
 * Pairs an opening and closing tag with the applier that styles text between them.
 */
package unnamed;

interface MarkupStyle {
	String getOpenTag();

	String getCloseTag();

	SpanApplier getApplier();
}
