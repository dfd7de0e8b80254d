/*
 * Dialog that warns about a dangerous URL. The constructor picks the layout, bindToView caches the
 * message and URL text views and routes the OK button to the dialog's own click handling, and
 * showWarning fills both views. bindToView has to run before showWarning, because showWarning
 * writes into the cached views.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Dialog shown if a URL is determined to be malware, scam or phishing
 */
public class AntiphishingWarningDialog2 extends BaseDialog {
	private TextView infoView;
	private TextView urlView;

	public AntiphishingWarningDialog2() {
		setLayoutId(R.layout.antiphishing_warning_dialog);
	}

	@Override
	public void bindToView(View container) {
		super.bindToView(container);

		infoView = (TextView) container.findViewById(R.id.info);
		urlView = (TextView) container.findViewById(R.id.url);

		container.findViewById(R.id.ok_button).setOnClickListener(this);

		RtlLayoutHelper.mirrorViewForRtl(container);
	}

	/**
	 * A null url leaves both views as they were; a category other than the three handled cases
	 * shows an empty message next to the url.
	 */
	public void showWarning(final ThreatCategory category, final String url) {
		if (url != null) {
			String info = "";
			switch (category) {
				case MALWARE:
					info = ResourceHelper.getString(R.string.antiphishing_malware_info);
					break;
				case PHISHING:
					info = ResourceHelper.getString(R.string.antiphishing_phishing_info);
					break;
				case SCAM:
					info = ResourceHelper.getString(R.string.antiphishing_scam_info);
					break;
			}

			infoView.setText(info);
			urlView.setText(url);

		}
	}
}
