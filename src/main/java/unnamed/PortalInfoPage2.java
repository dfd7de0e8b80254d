/*
 * Shows the signed-in email and the device on the portal info page, with a markup link whose
 * clicks go to the page's own handler.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PortalInfoPage2 extends LayoutFragment {

	private TextView emailView;
	private TextView deviceView;

	public PortalInfoPage2() {
		setLayoutId(R.layout.portal_info_page);
	}

	@Override
	public void bindToView(View contentView) {
		super.bindToView(contentView);

		TextView link = (TextView) contentView.findViewById(R.id.web_portal_link);
		ViewUtils3.setMarkupText(link, ResourceHelper.getString(R.string.web_portal_link));
		link.setOnClickListener(this);

		deviceView = (TextView) contentView.findViewById(R.id.device);
		emailView = (TextView) contentView.findViewById(R.id.email);
	}

	/**
	 * Both setters need bindToView first, as they write into views found there.
	 */
	public void setEmail(String email) {
		emailView.setText(email);
	}

	public void setDevice(String device) {
		deviceView.setText(device);
	}
}
