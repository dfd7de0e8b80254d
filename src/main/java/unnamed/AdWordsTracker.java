/*
 * Sends remarketing and conversion reports to AdWords through the Google conversion tracking
 * library, using the ids held in a ConversionConfig. Every method checks that the config is
 * non-null first, so a tracker built with a null config reports nothing. The constructor also
 * turns off the library's automated usage reporting for the remarketing id.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;

import java.util.HashMap;
import java.util.Map;

public class AdWordsTracker {
	private Context context;

	private ConversionConfig conversion;

	public AdWordsTracker(Context context, ConversionConfig reporterConfig) {
		this.context = context;
		this.conversion = reporterConfig;

		// With a null config the opt-out call is skipped too.
		if (conversion != null) {
			AdWordsAutomatedUsageReporter.disableAutomatedUsageReporting(
					context, conversion.getRemarketingId());
		}

	}

	/**
	 * Report license activation call
	 * @param licenseType - license reported as the actual one
	 */
	public void reportLicense(String licenseType){
		if (conversion != null){
			Map<String, Object> reportData = new HashMap<String, Object>();
			// The license type is sent as remarketing custom data under the key actual_license.
			reportData.put("actual_license", licenseType);
			AdWordsRemarketingReporter.reportWithConversionId(context,
					conversion.getRemarketingId(), reportData);
		}
	}

	/**
	 * Report offer we sell to end user
	 */
	public void reportPurchase(PurchaseData purchaseData) {
		// purchaseData is only read inside this branch, so with a null config it is never touched.
		if (conversion != null) {

			Map<String, Object> reportData = new HashMap<String, Object>();
			reportData.put("purchase_success", "yes");

			AdWordsRemarketingReporter.reportWithConversionId(context,
					conversion.getRemarketingId(), reportData);

			// The price is turned into a string with String.valueOf; the currency and the final
			// flag are passed to the library unchanged.
			AdWordsConversionReporter.reportWithConversionId(context, conversion.getConversionId(),
					conversion.getConversionLabel(), String.valueOf(purchaseData.getPrice()),
					purchaseData.getCurrency(), true );

		}
	}

	/**
	 *	Registers the deep link referrer with AdWords
	 *	@param referrer referrer URI string
	 */
	public void registerReferrer(String referrer) {
		// A null or empty referrer is skipped before Uri.parse is reached.
		if (conversion != null && !(StringUtils.isEmpty(referrer))) {
			AdWordsConversionReporter.registerReferrer(context,
					Uri.parse(referrer));
		}
	}

	/**
	 * Configuration object needed to be fulfilled by application configs in
	 * order to send statistics to AdWords
	 */
	public static class ConversionConfig {

		/**
		 * The conversion id and label feed conversion reports; the remarketing id feeds
		 * remarketing reports and the constructor's opt-out call.
		 */
		private String conversionId;
		private String conversionLabel;
		private String remarketingId;

		public ConversionConfig(String conversionId, String conversionLabel,
		                        String remarketingId) {
			this.conversionId = conversionId;
			this.conversionLabel = conversionLabel;
			this.remarketingId = remarketingId;
		}

		public String getConversionId() {
			return conversionId;
		}

		public String getConversionLabel() {
			return conversionLabel;
		}

		public String getRemarketingId() {
			return remarketingId;
		}
	}

}
