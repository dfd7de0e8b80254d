package unnamed;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.quanorix.ems2.R;

/**
 * Styles a range as a link with the hyperlink colour and an underline, and adds a click span only
 * when its LinkMarkup has a handler, so handler-less markup is only decorated, not clickable.
 */
class LinkSpanApplier implements SpanApplier {
	final LinkMarkup owner;

	LinkSpanApplier(LinkMarkup linkMarkup) {
		owner = linkMarkup;
	}

	@Override
	public void apply(Spannable spannable, int start, int end) {
		spannable.setSpan(new ForegroundColorSpan(ResourceHelper.getColor2(R.color.hyperlink_text_color)), start, end, 0);
		spannable.setSpan(new UnderlineSpan(), start, end, 0);
		if (owner.linkHandler != null)
			spannable.setSpan(new SpanClickHandler(this), start, end, 0);
	}
}
