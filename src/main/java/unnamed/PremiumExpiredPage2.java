/*
 * Expired-subscription page that uses itself as the click listener for its buttons. The one-year
 * license button stays hidden until a local price arrives through showPrice. showPrice then shows
 * the button, hides the features divider and displays the price.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PremiumExpiredPage2 extends ExpiredPageBase {
    private View oneYearButton;
    private TextView priceView;
    private View featuresDivider;

    public PremiumExpiredPage2() {
        this.setLayoutId(R.layout.premium_expired_page);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        // These three buttons are optional in the layout. Each one is wired only if it is found.
        View noThanksButton = view.findViewById(R.id.no_thanks_button);
        if (noThanksButton != null) {
            noThanksButton.setOnClickListener(this);
        }

        View buyPremiumButton = view.findViewById(R.id.buy_premium_button);
        if (buyPremiumButton != null) {
            buyPremiumButton.setOnClickListener(this);
        }

        View askMeLaterButton = view.findViewById(R.id.ask_me_later_button);
        if (askMeLaterButton != null) {
            askMeLaterButton.setOnClickListener(this);
        }

        // initViews, unlike the wiring above, needs its views to be present. The one-year button
        // and the price views are used without null checks.
        this.initViews(view);
        View premiumHeader = view.findViewById(R.id.expired_page_header);
        // The header is mirrored when the layout runs right to left.
        RtlLayoutHelper.mirrorViewForRtl(premiumHeader);
    }

    protected void initViews(View view) {
        featuresDivider = view.findViewById(R.id.expired_page_features_divider);
        oneYearButton = view.findViewById(R.id.one_year_license_button);
        oneYearButton.setOnClickListener(this);
        // The button stays hidden until showPrice has a price to show.
        oneYearButton.setVisibility(View.GONE);
        priceView = (TextView) view.findViewById(R.id.product_price);
        // Reverses the order of the price row's children for right-to-left layouts.
        RtlLayoutHelper.reverseChildOrder(
                (LinearLayout) view.findViewById(R.id.product_price_container)
        );
    }

    /**
     * Needs bindToView to have run first. Before that, the three fields are null.
     */
    public void showPrice(String localPrice) {
        this.oneYearButton.setVisibility(View.VISIBLE);
        this.featuresDivider.setVisibility(View.GONE);
        this.priceView.setText(localPrice);
    }
}
