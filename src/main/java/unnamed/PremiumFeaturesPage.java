/*
 * Presents the premium offer screen, with a description and two copies of the buy, trial and
 * license key button row, one at the top and one at the bottom. bindToView connects both rows to
 * this page's click handling. Each setter afterwards updates both rows so they stay alike. The
 * description comes either from updateBuyButtons, chosen by license type and renewal state, or
 * from showSpecialOffer. Every setter depends on bindToView having run first.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

/**
 * Shows premium features and three buttons that let the user continue.
 */
public class PremiumFeaturesPage extends ExpiredPageBase {

    private TextView descriptionText;
    private TextView buyButtonHeader;
    private TextView buyButtonDetail;
    private View trialButton;
    private View trialButtonDivider;
    /**
     * Bottom-row counterparts of the top-row fields, set by each setter even when that row is
     * hidden.
     */
    private TextView bottomBuyButtonHeader;
    private TextView bottomBuyButtonDetail;
    private View bottomTrialButton;
    private View bottomTrialButtonDivider;
    /**
     * Kept so showNoThanksButton and setBuyEnabled can look up views after binding.
     */
    private View rootView;

    public PremiumFeaturesPage() {
        setLayoutId(R.layout.buy_premium_features_page);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        descriptionText = (TextView) view.findViewById(R.id.license_info_description);

        // Top button row
        View topFrame = view.findViewById(R.id.top_buttons_frame);
        topFrame.findViewById(R.id.buy_button).setOnClickListener(this);
        topFrame.findViewById(R.id.trial_button).setOnClickListener(this);
        topFrame.findViewById(R.id.license_key_button).setOnClickListener(this);
        buyButtonHeader = (TextView) topFrame.findViewById(R.id.buy_button_header);
        buyButtonDetail = (TextView) topFrame.findViewById(R.id.buy_button_detail);
        trialButton = topFrame.findViewById(R.id.trial_button);
        trialButtonDivider = topFrame.findViewById(R.id.trial_button_divider);

        // Bottom button row, hidden on tablet layouts
        View bottomFrame = view.findViewById(R.id.bottom_buttons_frame);
        bottomFrame.findViewById(R.id.buy_button).setOnClickListener(this);
        bottomFrame.findViewById(R.id.trial_button).setOnClickListener(this);
        bottomFrame.findViewById(R.id.license_key_button).setOnClickListener(this);
        bottomBuyButtonHeader = (TextView) bottomFrame.findViewById(R.id.buy_button_header);
        bottomBuyButtonDetail = (TextView) bottomFrame.findViewById(R.id.buy_button_detail);
        bottomTrialButton = bottomFrame.findViewById(R.id.trial_button);
        bottomTrialButtonDivider = bottomFrame.findViewById(R.id.trial_button_divider);
        bottomFrame.setVisibility(IntentLauncher.isTabletLayout() ? View.GONE : View.VISIBLE);

        // The detail text starts with an empty price until setLicenseText or another setter
        // supplies one.
        setLicenseText("");
        rootView = view;
    }

    /**
     * Updates buy button headers and the description text
     *
     * @param isRenew     true if should do a renewal of existing license
     * @param renewPayoff renewal discount amount
     */
    public void updateBuyButtons(boolean isRenew, int renewPayoff) {
        // Description text
        LicenseManager.LicenseState licenseType = LicenseState.getLicenseType();
        // Only FREE selects the free-version text; any other license type gets the trial or
        // premium text.
        boolean isFreeVersion = licenseType == LicenseManager.LicenseState.FREE;
        String detailText = isFreeVersion ?
                buildFreeVersionText(isRenew, renewPayoff) : buildTrialOrPremiumText(isRenew, renewPayoff);

        buyButtonHeader.setText(isRenew ? R.string.premium_renew : R.string.premium_buy);
        bottomBuyButtonHeader.setText(isRenew ? R.string.premium_renew : R.string.premium_buy);

        // The plain text is passed through TextFormatter before display.
        descriptionText.setText(TextFormatter.format(detailText));
    }

    private String buildTrialOrPremiumText(boolean isRenew, int renewPayoff) {
        String detailText;
        UtilityModule.LicenseInfo activeInfo = LicenseState.getLicenseInfo();
        // The value is negative once the license has expired. With 2.5 days left, integer division
        // gives 2, plus 1 makes 3. For 2.5 days past, the division gives -2, plus 1 makes -1, and
        // Math.abs shows 1.
        long millisToExpire = activeInfo.getExpiryMillis() - System.currentTimeMillis();
        // Trial/premium expires in days
        int daysToExpire = (int) Math.abs(millisToExpire / DateUtils.DAY_IN_MILLIS + 1);

        // A trial shows only the days left; the premium text ends in a space so the renewal text
        // can be appended.
        if (activeInfo.isTrial()) {
            detailText = ResourceHelper.getFormattedString(R.string.premium_features_trial_active,
                    daysToExpire);
        } else {
            detailText = ResourceHelper.getFormattedString(R.string.premium_features_premium_active,
                    daysToExpire) + " ";

            if (isRenew) {
                // The special renewal text replaces the discount text, so renewPayoff goes unused
                // in that case.
                if (ProductConfigs.getProductConfig().isSpecialRenewal()) {
                    detailText += ResourceHelper.getString(R.string.premium_features_renew_premium_features);
                } else {
                    detailText += ResourceHelper.getFormattedString(R.string.premium_features_renew_discount,
                            renewPayoff);
                }
            }
        }
        return detailText;
    }

    private String buildFreeVersionText(boolean isRenew, int renewPayoff) {
        String detailText;
        if (isRenew) {
            // Renewal from free version
            detailText = ResourceHelper.getString(R.string.premium_features_free_version_premium_expired) + " ";
            if (ProductConfigs.getProductConfig().isSpecialRenewal()) {
                detailText += ResourceHelper.getString(R.string.premium_features_renew_premium_features);
            } else {
                detailText += ResourceHelper.getFormattedString(R.string.premium_features_renew_discount,
                        renewPayoff);
            }
        } else {
            // Show free version text or expired message
            UtilityModule.LicenseInfo lastPremiumInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
            boolean recentlyPremium = LicenseState.isRecentlyPremium();
            // Because of short-circuit evaluation, lastPremiumInfo.isTrial is called only when the
            // license was recently premium.
            boolean trialExpired = recentlyPremium && lastPremiumInfo.isTrial();
            if (trialExpired) {// If trial license was expired, show trial message
                detailText = ResourceHelper.getString(R.string.premium_features_trial_expired);
            } else if (recentlyPremium) { // If premium license was expired, show expired message
                detailText = ResourceHelper.getString(R.string.premium_features_free_version_premium_expired);
            } else { // Otherwise show free version message
                detailText = ResourceHelper.getString(R.string.premium_features_free_version);
            }
        }
        return detailText;
    }

    public void showSpecialOffer(int payoff, long timeLeft) {
        // The header is always the buy text, even if updateBuyButtons had set the renew text.
        buyButtonHeader.setText(R.string.premium_buy);
        bottomBuyButtonHeader.setText(R.string.premium_buy);
        String detailText = ResourceHelper.getFormattedString(
                R.string.premium_features_special_offer, payoff);
        // The end time is added only for a positive timeLeft; it is given as whole days (36 hours
        // gives 1) plus the full duration formatted by DateTimeUtils.
        if (timeLeft > 0) {
            detailText += " " + ResourceHelper.getFormattedString(
                    R.string.premium_features_special_offer_ends_in, timeLeft / (DateUtils.DAY_IN_MILLIS), DateTimeUtils.formatDurationHms(timeLeft));
        }

        descriptionText.setText(TextFormatter.format(detailText));
    }

    public void setTrialVisible(boolean visible) {
        // Trial buttons and their dividers are toggled together in both rows, so no divider is
        // left orphaned.
        ViewUtils.setVisible(trialButton, visible);
        ViewUtils.setVisible(trialButtonDivider, visible);
        ViewUtils.setVisible(bottomTrialButton, visible);
        ViewUtils.setVisible(bottomTrialButtonDivider, visible);
    }

    /**
     * Sets detail texts of both buy buttons
     */
    public void setLicenseText(String price) {

        // The price is formatted into the one-year license text, which both buy buttons share.
        String premiumText = ResourceHelper.getFormattedString(
                R.string.premium_one_year_license, price);
        buyButtonDetail.setText(premiumText);
        bottomBuyButtonDetail.setText(premiumText);
    }

    public void setDiscountLicenseText(String price, String discount) {
        SpannableStringBuilder premiumText;
        // Unlike setLicenseText, this text goes through TextFormatter before it is shown.
        premiumText = TextFormatter.format(ResourceHelper.getFormattedString(
                R.string.premium_one_year_license_discount, price, discount));
        buyButtonDetail.setText(premiumText);
        bottomBuyButtonDetail.setText(premiumText);
    }

    public void setDetailVisible(boolean visible) {
        buyButtonDetail.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBuyButtonDetail.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showNoThanksButton() {
        // The listener is attached only when the button is shown; the bottom row is hidden even on
        // phone layouts.
        rootView.findViewById(R.id.no_thanks_button).setOnClickListener(this);
        rootView.findViewById(R.id.no_thanks_button).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.bottom_buttons_frame).setVisibility(View.GONE);
    }

    public void setBuyEnabled(boolean enabled) {
        // Each lookup goes through its frame, because both rows reuse the same button ids.
        rootView.findViewById(R.id.top_buttons_frame).findViewById(R.id.buy_button).setEnabled(enabled);
        rootView.findViewById(R.id.bottom_buttons_frame).findViewById(R.id.buy_button).setEnabled(enabled);
    }

    public void setButtonTexts(String header, String error) {
        buyButtonHeader.setText(header);
        bottomBuyButtonHeader.setText(header);
        buyButtonDetail.setText(error);
        bottomBuyButtonDetail.setText(error);

        // The error color stays in place, since no method in this class sets the text color back.
        buyButtonHeader.setTextColor(ResourceHelper.getColor(R.color.text_hint_error));
        bottomBuyButtonHeader.setTextColor(ResourceHelper.getColor(R.color.text_hint_error));
        buyButtonDetail.setTextColor(ResourceHelper.getColor(R.color.text_hint_error));
        bottomBuyButtonDetail.setTextColor(ResourceHelper.getColor(R.color.text_hint_error));
    }
}
