/*
 * Applies a markup style's spans to the range from start to end of a Spannable.
 */
package unnamed;

import android.text.Spannable;

interface SpanApplier {
	void apply(Spannable spannable, int start, int end);
}
