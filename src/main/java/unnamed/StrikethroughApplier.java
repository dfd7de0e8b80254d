/*
 * Sets a StrikethroughSpan with flags 0 over start to end for TextFormatter.
 */
package unnamed;

import android.text.Spannable;
import android.text.style.StrikethroughSpan;

final class StrikethroughApplier implements SpanApplier {
    @Override
    public void apply(Spannable sb, int start, int end) {
        sb.setSpan(new StrikethroughSpan(), start, end, 0);
    }
}
