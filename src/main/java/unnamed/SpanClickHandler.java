/*
 * A clickable span that passes a tap to the linkHandler of its applier's owner, with that owner's
 * linkId; the clicked view is ignored.
 */
package unnamed;

import android.text.style.ClickableSpan;
import android.view.View;

class SpanClickHandler extends ClickableSpan {
	final LinkSpanApplier fragmentLink;

	SpanClickHandler(LinkSpanApplier fragmentLink) {
		super();
		this.fragmentLink = fragmentLink;
	}

	@Override
	public void onClick(View widget) {
		fragmentLink.owner.linkHandler.onClick(fragmentLink.owner.linkId);
	}
}
