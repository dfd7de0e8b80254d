/*
 * Dialog that presents one detected threat. bindToView finds the text fields, sets this dialog as
 * the click listener of the action and more-info buttons, and makes the found-threat section
 * visible. showThreat then fills the threat name, file name, header, path and category from a
 * detection. bindToView must run first, because showThreat writes to the fields it looks up.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ThreatFoundDialog2 extends BaseDialog {
	private TextView dialogHeaderView;

	private TextView threatNameView;

	private TextView fileNameView;

	private TextView filePathView;

	private TextView categoryView;

	public ThreatFoundDialog2() {
		setLayoutId(R.layout.antivirus_dialog_threat_found);
	}

	@Override
	public void bindToView(View rootView) {
		super.bindToView(rootView);

		threatNameView = (TextView) rootView.findViewById(R.id.threat_name);
		dialogHeaderView = (TextView) rootView.findViewById(R.id.dialog_header);
		fileNameView = (TextView) rootView.findViewById(R.id.file_name);
		filePathView = (TextView) rootView.findViewById(R.id.file_path);
		categoryView = (TextView) rootView.findViewById(R.id.category);
		rootView.findViewById(R.id.action_button).setOnClickListener(this);
		rootView.findViewById(R.id.more_info_button).setOnClickListener(this);
		rootView.findViewById(R.id.found_threat_layout).setVisibility(
				View.VISIBLE);
		RtlLayoutHelper.mirrorViewForRtl(rootView);
	}

	public void showThreat(DetectionBase threatReport) {
		ThreatName threat = threatReport.getThreatInfo();
		threatNameView.setText(TextFormatter.format(ResourceHelper
				.getFormattedString(R.string.antivirus_threat,
						ThreatViews.threatNameFromString(threatReport.getRawName()))));

		fileNameView.setText(threatReport.getDisplayName());

		// A detection with warning status gets the potential-threat header; every other status
		// gets the threat-found header.
		if (threatReport.getThreatInfo().getStatus() == ThreatName.ScanStatus.SCAN_WARNING) {
			dialogHeaderView.setText(R.string.potential_threat_found);
		} else {
			dialogHeaderView.setText(R.string.antivirus_threat_found);
		}

		// The path is shown only for detections without custom text. Otherwise the path view's
		// visibility is left unchanged.
		if (!threatReport.hasCustomText()) {
			filePathView.setVisibility(View.VISIBLE);
			filePathView.setText(TextFormatter.format(ResourceHelper
					.getFormattedString(R.string.antivirus_threat_path,
							threatReport.getName())));
		}
		// A null category, from a type that categoryLabel has no label for, hides the category
		// row.
		final String category = ThreatViews.categoryLabel(threat);
		if (category != null) {
			categoryView.setVisibility(View.VISIBLE);
			categoryView.setText(TextFormatter.format(ResourceHelper
					.getFormattedString(R.string.antivirus_threat_category,
							category)));
		} else {
			categoryView.setVisibility(View.GONE);
		}
	}

}
