/*
 * Shared helpers that turn a parsed threat name into display text and fill threat rows.
 * categoryInfo and categoryLabel both switch on the threat type: the first returns three string
 * ids with riskware as the fallback, and the second returns one label, or null for unlisted types.
 * threatDisplayName adds a variant suffix for severe threats, and threatNameFromString parses a
 * raw name before formatting it. bindThreatView uses these to fill a row's name, file, icon and,
 * when asked, its path and category.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class ThreatViews {

	/**
	 * Holds the three string resource ids that categoryInfo picks for one threat type.
	 */
	public static class ThreatCategoryInfo {
		private int _categoryId;

		private int _riskTextId;

		private int _descriptionId;

		public ThreatCategoryInfo(int nameId, int riskTextId, int descriptionId) {
			this._categoryId = nameId;
			this._riskTextId = riskTextId;
			this._descriptionId = descriptionId;
		}

		public int getCategoryId() {
			return this._riskTextId;
		}

		public int getDescriptionId() {
			return this._descriptionId;
		}
	}

	public static ThreatCategoryInfo categoryInfo(ThreatName threat) {
		int nameId;
		int riskTextId;
		int descriptionId;
		// BACKDOOR shares the trojan strings, and RISKWARE together with any unlisted type falls
		// to the riskware strings, so every type yields a result.
		switch (threat.getType()) {
		case TROJAN_DOWNLOADER:
			nameId = R.string.antivirus_threat_category_trojan_downloader_id;
			riskTextId = R.string.antivirus_category_trojan_downloader_risk;
			descriptionId = R.string.antivirus_category_trojan_downloader_description;
			break;
		case TROJAN_SMS:
			nameId = R.string.antivirus_threat_category_trojan_sms_id;
			riskTextId = R.string.antivirus_category_trojan_sms_risk;
			descriptionId = R.string.antivirus_category_trojan_sms_description;
			break;
		case BACKDOOR:
		case TROJAN:
			nameId = R.string.antivirus_threat_category_trojan_id;
			riskTextId = R.string.antivirus_category_trojan_risk;
			descriptionId = R.string.antivirus_category_trojan_description;
			break;
		case ADWARE:
			nameId = R.string.antivirus_threat_category_adware_id;
			riskTextId = R.string.antivirus_category_adware_risk;
			descriptionId = R.string.antivirus_category_adware_description;
			break;
		case EICAR:
			nameId = R.string.antivirus_threat_category_eicar_id;
			riskTextId = R.string.antivirus_category_eicar_risk;
			descriptionId = R.string.antivirus_category_eicar_description;
			break;
		case APP_UNWNT:
			nameId = R.string.antivirus_threat_category_unwanted_id;
			riskTextId = R.string.antivirus_category_unwanted_risk;
			descriptionId = R.string.antivirus_category_unwanted_description;
			break;
		case APP_UNSAFE:
			nameId = R.string.antivirus_threat_category_unsafe_id;
			riskTextId = R.string.antivirus_category_unsaf_risk;
			descriptionId = R.string.antivirus_category_unsaf_description;
			break;
		case RISKWARE:
		default:
			nameId = R.string.antivirus_threat_category_riskware_id;
			riskTextId = R.string.antivirus_category_riskware_risk;
			descriptionId = R.string.antivirus_category_riskware_description;
			break;
		}
		return new ThreatCategoryInfo(nameId, riskTextId, descriptionId);
	}

	public static String categoryLabel(ThreatName threat) {
		int labelId;
		// Unlike categoryInfo, this has no fallback. Unlisted types map to -1 and yield null, and
		// RISKWARE uses the generic application label.
		switch (threat.getType()) {
		case TROJAN_SMS:
			labelId = R.string.antivirus_threat_category_trojan_sms;
			break;
		case BACKDOOR:
		case TROJAN:
			labelId = R.string.antivirus_threat_category_trojan;
			break;
		case TROJAN_DOWNLOADER:
			labelId = R.string.antivirus_threat_category_trojan_downloader;
			break;

		case ADWARE:
			labelId = R.string.antivirus_threat_category_adware;
			break;
		case EICAR:
			labelId = R.string.antivirus_threat_category_eicar;
			break;
		case APP_UNWNT:
			labelId = R.string.antivirus_threat_category_unwanted;
			break;
		case APP_UNSAFE:
			labelId = R.string.antivirus_threat_category_unsafe;
			break;
		case RISKWARE:
			labelId = R.string.antivirus_threat_category_application;
			break;
		default:
			labelId = -1;
			break;
		}
		// Android resource ids are positive, so -1 is the only value here that returns null.
		return labelId > 0 ? ResourceHelper.getString(labelId) : null;
	}

	public static String threatDisplayName(ThreatName threat) {
		// Example: a severe threat named X reads as X followed by the variant string in
		// parentheses. Any other threat shows the bare name.
		if (threat.isSevere()) {
			return String.format("%s (%s)", threat.getThreatName(),
					ResourceHelper
							.getString(R.string.antivirus_threat_category_variant));
		}
		return threat.getThreatName();
	}

	public static String threatNameFromString(String threat) {
		return threatDisplayName(ThreatName.parse(threat));
	}

	public static void bindThreatView(Detection threat, View rootView,
			boolean details, boolean defaultIcon) {
		final ThreatName threatName = threat.getThreatInfo();

		// An empty raw name hides the name field rather than showing an empty threat label.
		if (StringUtils.isEmpty(threat.getRawName())) {
			ViewUtils.hideView(rootView, R.id.threat_name);
		} else {
			ViewUtils.setText2(
					rootView,
					R.id.threat_name,
					TextFormatter.format(ResourceHelper.getFormattedString(
							R.string.antivirus_threat,
							threatNameFromString(threat.getRawName()))));
		}

		ViewUtils.setText2(rootView, R.id.file_name, threat.getDisplayName());
		final ImageView imageView = (ImageView) rootView
				.findViewById(R.id.icon);
		// Layouts without an icon view are allowed, and the icon step is skipped for them.
		if (imageView != null) {
			Drawable fileIcon = ResourceHelper
					.getDrawable(R.drawable.antivirus_icon_file);
			// Unless the caller forces the default icon, custom text is passed to
			// PackageUtils.getAppIcon. A null result falls back to the file icon.
			if (!defaultIcon && threat.hasCustomText()) {
				fileIcon = PackageUtils.getAppIcon(threat.getCustomText());
				if (fileIcon == null) {
					fileIcon = ResourceHelper
							.getDrawable(R.drawable.antivirus_icon_file);
				}
			}
			imageView.setImageDrawable(fileIcon);
		}

		if (details) {
			String threatCategory = categoryLabel(threatName);

			TextView pathTextView = (TextView) rootView
					.findViewById(R.id.path);
			// Entries with custom text hide the path. All other entries show their name as the
			// path.
			if (threat.hasCustomText()) {
				pathTextView.setVisibility(View.GONE);
			} else {
				pathTextView.setText(TextFormatter.format(ResourceHelper
						.getFormattedString(R.string.antivirus_threat_path,
								threat.getName())));
			}

			// A null label hides the category row, so no empty label is shown.
			if (threatCategory != null) {
				TextView categoryTextView = (TextView) rootView
						.findViewById(R.id.category);
				categoryTextView.setVisibility(View.VISIBLE);
				categoryTextView.setText(TextFormatter.format(ResourceHelper
						.getFormattedString(R.string.antivirus_threat_category,
								threatCategory)));
			} else {
				rootView.findViewById(R.id.category).setVisibility(View.GONE);
			}
		}
	}

}
