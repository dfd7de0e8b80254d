/*
 * Activation status page for a family license that fills its first warning paragraph from a
 * formatted string and sends the store button's clicks to the page's own handler.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class TelecomFamilyLicensePage extends ActivationStatusPage {

	public TelecomFamilyLicensePage() {
		setLayoutId(R.layout.activation_telecom_family_license);
	}

	@Override
	public void bindToView(View contentView) {
		super.bindToView(contentView);

		TextView title = (TextView) contentView.findViewById(R.id.warning_paragraph_1);

		CharSequence data = TextFormatter.format(ResourceHelper.getString(R.string.activation_telekom_family_license_paragraph_1));
		title.setText(data);

		contentView.findViewById(R.id.google_play_button).setOnClickListener(this);
	}
}
