/*
 * Turns bracket markup into spans. format copies the text and, only if a '[' is present, runs the
 * link, bold, underline and strikethrough passes in that order. Each pass builds new text with one
 * tag pair removed and the enclosed text spanned by that markup's applier. A null input returns
 * null.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public class TextFormatter {
    private static final MarkupStyle[] MARKUPS = new MarkupStyle[]{new LinkMarkup(), new BoldMarkup(), new UnderlineMarkup(), new StrikethroughMarkup()};

    public static SpannableStringBuilder format(CharSequence text) {
        SpannableStringBuilder spannable = null;
        if (text != null) {
            spannable = new SpannableStringBuilder(text);
            if (TextUtils.indexOf(text, "[") >= 0) {
                for (MarkupStyle markup : MARKUPS) {
                    // Each pass reads the previous pass's output, and appending a spanned sequence
                    // keeps its spans, so spans from earlier markups survive later passes.
                    spannable = applyMarkup(spannable, markup.getOpenTag(), markup.getCloseTag(), markup.getApplier());
                }
            }
        }

        return spannable;
    }

    private static SpannableStringBuilder applyMarkup(CharSequence text, String openTag, String closeTag, SpanApplier applier) {
        // length of the tags already stripped from the output, used to shift span positions
        int removedLength = 0;
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        for (int i = 0; i < text.length(); ) {
            int openIndex = TextUtils.indexOf(text, openTag, i);
            int closeIndex = TextUtils.indexOf(text, closeTag, i);
            // When either tag is missing from i onward, the rest is copied as is, with the tags
            // left in place.
            if (openIndex < 0 || closeIndex < 0) {
                spannable.append(text.subSequence(i, text.length()));
                break;
            }

            spannable.append(text.subSequence(i, openIndex));
            spannable.append(text.subSequence(openIndex + openTag.length(), closeIndex));
            // For example, with "a[b]xy[/b]c" and tags of length 3 and 4, openIndex is 1 and
            // closeIndex is 6. The output becomes "axy", and the span runs from 1 to 6-0-3=3,
            // covering "xy".
            applier.apply(spannable, openIndex - removedLength, closeIndex - removedLength - openTag.length());
            i = closeIndex + closeTag.length();
            // The next match's positions in the source are shifted left by all the tag characters
            // dropped so far.
            removedLength += openTag.length() + closeTag.length();
        }

        return spannable;
    }

    /**
     * Receives the id of the link that was tapped.
     */
    public interface ClickHandler {
        void onClick(int linkId);
    }
}
