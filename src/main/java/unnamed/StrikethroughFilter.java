/*
 * A predicate that is true only for StrikethroughSpan instances, including subclasses. A null span
 * gives false, and apply and matches always agree.
 */
package unnamed;

import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;

import com.android.internal.util.Predicate;

final class StrikethroughFilter implements Predicate<CharacterStyle> {
    @Override
    public boolean apply(CharacterStyle span) {
        return this.matches(span);
    }

    public boolean matches(CharacterStyle span) {
        return span instanceof StrikethroughSpan;
    }
}
