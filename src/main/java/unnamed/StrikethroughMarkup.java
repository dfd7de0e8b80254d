/*
 * Marks text between [s] and [/s] for strikethrough. getApplier returns one shared
 * StrikethroughApplier instance on every call.
 */
package unnamed;

import android.text.style.CharacterStyle;

import com.android.internal.util.Predicate;

class StrikethroughMarkup extends MarkupTag {
    private static final Predicate<CharacterStyle> filter = new StrikethroughFilter();
    private static final SpanApplier applier = new StrikethroughApplier();

    public StrikethroughMarkup() {
        super("[s]", "[/s]");
    }

    @Override
    public SpanApplier getApplier() {
        return applier;
    }
}
