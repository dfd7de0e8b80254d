/*
 * Describes the [b]...[/b] markup, whose applier makes the enclosed text bold; one shared static
 * applier serves every instance.
 */
package unnamed;

import android.text.style.CharacterStyle;

import com.android.internal.util.Predicate;

class BoldMarkup extends MarkupTag {
	private static final Predicate<CharacterStyle> boldPredicate = new BoldSpanPredicate();
	private static final SpanApplier boldApplier = new BoldSpanApplier();

	public BoldMarkup() {
		super("[b]", "[/b]");
	}

	@Override
	public SpanApplier getApplier() {
		return boldApplier;
	}
}
