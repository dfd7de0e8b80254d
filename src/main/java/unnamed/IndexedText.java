/*
 * Pairs an integer index with a text; only the text can be read back.
 */
package unnamed;

public class IndexedText {
	private int index;
	private String text;

	public IndexedText(int index, String text) {
		super();
		this.index = index;
		this.text = text;
	}
	public String getText() {
		return text;
	}
}
