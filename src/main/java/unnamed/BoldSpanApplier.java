/*
 * Marks a range of a Spannable bold by attaching a new bold StyleSpan with zero span flags.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;

final class BoldSpanApplier implements SpanApplier {
	@Override
	public void apply(Spannable spannable, int start, int end) {
		spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
	}
}
