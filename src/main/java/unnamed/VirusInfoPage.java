/*
 * Shows one detected threat's name, file, path, category, risk and category description in a fixed
 * layout. bindToView caches the text views and sends clicks on the more-info link and the ignore
 * button to this fragment. showThreat then fills the views, so it must run after binding.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 *  Displays information about detected virus.
 */
public class VirusInfoPage extends MenuItemsFragment {

	private TextView threatNameView;
	private TextView fileNameView;
	private TextView filePathView;
	private TextView categoryView;
	private TextView categoryRiskView;
	private TextView categoryDescriptionView;
	private TextView moreInfoView;

	public VirusInfoPage() {
		setLayoutId(R.layout.virus_info_page);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		threatNameView = (TextView) view.findViewById(R.id.threat_name);
		fileNameView = (TextView) view.findViewById(R.id.file_name);
		filePathView = (TextView) view.findViewById(R.id.file_path);
		categoryView = (TextView) view.findViewById(R.id.category);
		categoryRiskView = (TextView) view.findViewById(R.id.category_risk);
		categoryDescriptionView = (TextView) view.findViewById(R.id.category_description);
		moreInfoView = (TextView) view.findViewById(R.id.more_info);

		// The more-info text goes through TextFormatter before display, like every other line on
		// this page.
		moreInfoView.setText(TextFormatter.format(ResourceHelper.getString(R.string.antivirus_more_info)));
		moreInfoView.setOnClickListener(this);

		view.findViewById(R.id.ignore_button).setOnClickListener(this);
	}

	public void showThreat(DetectionBase threatInfo) {
		ThreatName threatInfoInternal = threatInfo.getThreatInfo();

		// ThreatViews maps the raw threat name for display, and the result is placed into the
		// formatted threat string.
		threatNameView.setText(TextFormatter.format(ResourceHelper.getFormattedString(R.string.antivirus_threat,
			ThreatViews.threatNameFromString(threatInfo.getRawName()))));
		fileNameView.setText(TextFormatter.format(ResourceHelper.getFormattedString(R.string.antivirus_file,
			threatInfo.getDisplayName())));

		// The path line is shown only when the threat has no custom text; otherwise its visibility
		// stays as the layout or an earlier call left it.
		if (!threatInfo.hasCustomText()) {
			filePathView.setVisibility(View.VISIBLE);
			filePathView.setText(TextFormatter.format(ResourceHelper.getFormattedString(R.string.antivirus_threat_path, 
				threatInfo.getName())));
		}

		String categoryLabel = ThreatViews.categoryLabel(threatInfoInternal);
		// A null category label hides the category line; the risk and description lines below are
		// always filled from the string resources that categoryInfo names.
		if (categoryLabel != null) {
			categoryView.setVisibility(View.VISIBLE);
			categoryView.setText(TextFormatter.format(ResourceHelper.getFormattedString(R.string.antivirus_threat_category,
				categoryLabel)));
		} else {
			categoryView.setVisibility(View.GONE);
		}

		ThreatViews.ThreatCategoryInfo categoryInfo = ThreatViews.categoryInfo(threatInfoInternal);
		categoryRiskView.setText(TextFormatter.format(ResourceHelper.getFormattedString(R.string.antivirus_category_risk,
			ResourceHelper.getString(categoryInfo.getCategoryId()))));

		categoryDescriptionView.setText(TextFormatter.format(ResourceHelper.getFormattedString(R.string.antivirus_category_description,
			ResourceHelper.getString(categoryInfo.getDescriptionId()))));
	}
}
