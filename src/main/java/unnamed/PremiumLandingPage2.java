/*
 * Builds the premium landing page, with feature rows and buttons for trying, buying or taking a
 * one-year license. The constructor picks the layout and bindToView wires the buttons to this
 * fragment. The one-year button starts hidden and appears only once showPrice supplies a price.
 * The visibility setters only hide rows for features that are not supported; they never show them
 * again. They all use pageView, so they must run after bindToView.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PremiumLandingPage2 extends LayoutFragment {
    private View pageView;

    private TextView priceText;
    private View yearLicenseButton;

    public PremiumLandingPage2() {
        setLayoutId(R.layout.activation_page_premium_landing);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        pageView = view;

        priceText = (TextView)view.findViewById(R.id.product_price);

        yearLicenseButton = view.findViewById(R.id.one_year_license_button);
        // Stays hidden until showPrice is called, so the button never appears without a price.
        yearLicenseButton.setVisibility(View.GONE);
        yearLicenseButton.setOnClickListener(this);

        view.findViewById(R.id.try_premium_button).setOnClickListener(this);
        view.findViewById(R.id.buy_premium_button).setOnClickListener(this);

        /* Invert UI. */
		RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.landing_page_content));
    }

    public void setAntitheftVisibility(final boolean supportFeatures, final boolean supportSMS, final boolean supportSimMatching, final boolean supportPortal) {
        // Without the feature the whole antitheft section is hidden, and the portal, SMS and
        // SIM-matching flags are ignored.
        if (!supportFeatures) pageView.findViewById(R.id.premium_landing_antitheft).setVisibility(
                View.GONE);
        else {
            if (!supportPortal) {
                pageView.findViewById(R.id.premium_landing_antitheft_portal)
                        .setVisibility(View.GONE);
            }

            // Without SMS support the SIM-matching row is hidden as well, whatever
            // supportSimMatching says. That flag counts only when SMS is supported.
            if (!supportSMS) {
                pageView.findViewById(R.id.premium_landing_antitheft_sim_matching)
                        .setVisibility(View.GONE);
                pageView.findViewById(R.id.premium_landing_antitheft_sms_features).setVisibility(
                        View.GONE);
            } else {
                if (!supportSimMatching) {
                    pageView.findViewById(R.id.premium_landing_antitheft_sim_matching).
                            setVisibility(View.GONE);
                }
            }
        }
    }

    public void setAutoUpdateVisibility(boolean free) {
        // The two rows are exclusive: true shows only free_auto_updates and false shows only
        // paid_auto_updates.
        pageView.findViewById(R.id.paid_auto_updates).setVisibility(
                free ? View.GONE : View.VISIBLE);
        pageView.findViewById(R.id.free_auto_updates).setVisibility(
                free ? View.VISIBLE : View.GONE);
    }

    public void setAntispamVisibility(boolean callFilter, boolean smsFilter) {
        // Without the call filter the whole antispam section is hidden. Otherwise, a missing SMS
        // filter hides the rows whose ids are named call_filter and call_filter_divider.
        if (!callFilter) pageView.findViewById(R.id.premium_landing_antispam).setVisibility(
                View.GONE);
        else {
            if (!smsFilter) {
                pageView.findViewById(R.id.premium_landing_antispam_call_filter).setVisibility(
                        View.GONE);
                pageView.findViewById(R.id.premium_landing_antispam_call_filter_divider).setVisibility(
                        View.GONE);
            }
        }
    }

    public void hideTryAndDelimiter() {
        ViewUtils.hideView(pageView, R.id.try_premium_button);
        ViewUtils.hideView(pageView, R.id.buttons_delimiter);
    }

    public void setBuyButtonText(boolean premium) {
        // true gives the buy-premium text; false gives the extend-license text.
        ViewUtils.setTextResource(pageView, R.id.buy_premium_button_text,
                premium ? R.string.activation_buy_premium : R.string.activation_extend_license);
    }

    public void showPrice(String price) {
        yearLicenseButton.setVisibility(View.VISIBLE);
        priceText.setText(price);
    }
}
