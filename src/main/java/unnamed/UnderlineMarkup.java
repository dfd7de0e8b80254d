/*
 * Marks text between [u] and [/u] for underlining. getApplier returns one shared UnderlineApplier
 * instance on every call.
 */
package unnamed;

import android.text.style.CharacterStyle;

import com.android.internal.util.Predicate;

class UnderlineMarkup extends MarkupTag {
    private static final Predicate<CharacterStyle> filter = new UnderlineFilter();
    private static final SpanApplier applier = new UnderlineApplier();

    public UnderlineMarkup() {
        super("[u]", "[/u]");
    }

    @Override
    public SpanApplier getApplier() {
        return applier;
    }
}
