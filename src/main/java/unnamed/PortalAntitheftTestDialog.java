/*
 * Dialog with accept and decline buttons, a countdown and a body text naming an email; both
 * buttons send their clicks to the dialog itself.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PortalAntitheftTestDialog extends BaseDialog {

	private TextView countdownView;
	private TextView bodyView;

	public PortalAntitheftTestDialog() {
		setLayoutId(R.layout.antitheft_dialog_portal_test);
	}

	@Override
	public void bindToView(View contentView) {
		super.bindToView(contentView);
		contentView.findViewById(R.id.accept_button).setOnClickListener(this);
		contentView.findViewById(R.id.decline_button).setOnClickListener(this);

		countdownView = (TextView) contentView.findViewById(R.id.dialog_countdown);
		bodyView = (TextView) contentView.findViewById(R.id.dialog_body);
	}

	/**
	 * Needs bindToView first, since it writes into the countdown view; the millis are shown in the
	 * short duration format.
	 */
	public void setCountdown(long millis) {
		String controllerCountdown = DateTimeUtils.formatDurationShort(millis);
		countdownView.setText(controllerCountdown);
	}

	/**
	 * Fills the email into the formatted description string.
	 */
	public void setBody(String email) {
		String body = StringUtils.format(ResourceHelper.getString(R.string.web_portal_antitheft_test_description), email);
		bodyView.setText(body);
	}
}
