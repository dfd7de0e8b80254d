package unnamed;

import android.text.Spannable;

interface SpanApplier {
	void applySpan(Spannable spannable, int start, int end);
}
