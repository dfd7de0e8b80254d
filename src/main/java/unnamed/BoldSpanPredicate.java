/*
 * Matches character styles that are StyleSpans whose style is exactly bold; a bold-italic span
 * does not match, because its style value differs from Typeface.BOLD.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;

import com.android.internal.util.Predicate;

final class BoldSpanPredicate implements Predicate<CharacterStyle> {
	@Override
	public boolean apply(CharacterStyle characterStyle) {
		return characterStyle instanceof StyleSpan && isBold((StyleSpan) characterStyle);
	}

	public boolean isBold(StyleSpan styleSpan) {
		return styleSpan.getStyle() == Typeface.BOLD;
	}
}
