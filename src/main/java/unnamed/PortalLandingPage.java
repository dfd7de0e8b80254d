/*
 * Portal landing page with a markup sign-in link handled by the page's click handler; after
 * binding, the whole content view is mirrored for right-to-left layouts.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PortalLandingPage extends LayoutFragment {

	public PortalLandingPage() {
		setLayoutId(R.layout.portal_landing_page);
	}

	@Override
	public void bindToView(View contentView) {
		super.bindToView(contentView);
		TextView registerLink = (TextView) contentView.findViewById(R.id.web_portal_sign_link);
		ViewUtils3.setMarkupText(registerLink, ResourceHelper.getString(R.string.web_portal_landing_page_sign_in_link));
		registerLink.setOnClickListener(this);
		RtlLayoutHelper.mirrorViewForRtl(contentView);
	}
}
