/*
 * Drives the About screen: four menu items (EULA, rating, application version, what's new) plus
 * text fields for license type, expiry, login and e-mail. bindToView registers the menu items and
 * caches the license views, so every setter here expects it to have run first. The caller pushes
 * state in through setAppVersion, showLicenseInfo, setRatingVisible and the two license-identity
 * setters.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.Date;

public class AboutPage2 extends MenuItemsFragment {

    private TextView expirationDateView;
    private View rootView;
    private TextView licenseLoginView;
    private TextView licenseEmailView;

    public AboutPage2() {
        super();

        setLayoutId(R.layout.about_page);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        rootView = view;

        addMenuItem(view.findViewById(R.id.eula), R.string.about_show_eula, R.drawable.menu_icon_eula);
        addMenuItem(view.findViewById(R.id.google_play_rating), R.string.rating_label, R.drawable.menu_icon_rate);

        // The rating item must already be added by addMenuItem for getStatusItem to find it.
        getStatusItem(R.id.google_play_rating).setStatusRes(R.string.rating_please_rate_us);

        addMenuItem(view.findViewById(R.id.app_version), R.string.about_application_version, R.drawable.menu_app_versions);
        addMenuItem(view.findViewById(R.id.change_log), R.string.whats_new, R.drawable.menu_icon_whats_new);

        expirationDateView = (TextView) view.findViewById(R.id.expiration_date);
        licenseLoginView = (TextView) view.findViewById(R.id.license_login);
        licenseEmailView = (TextView) view.findViewById(R.id.license_email);
    }

    public void setAppVersion(String version) {
        getStatusItem(R.id.app_version).setStatusText(version);
    }

    /**
     * Chooses one of four displays. FREE shows the free label and hides the expiry. For a premium
     * license, a null date shows the expired message in the attention colour. When the product
     * config shows expiration and showExpired is false, it shows "<will expire> <date>" in gray.
     * Otherwise the expiry is hidden.
     */
    public void showLicenseInfo(LicenseManager.LicenseState licenseType, Date expirationDate, final boolean showExpired) {
        if (licenseType == LicenseManager.LicenseState.FREE) {
            ViewUtils.setTextResource(rootView, R.id.license_type, R.string.about_free_version);
            rootView.findViewById(R.id.expiration_date).setVisibility(View.GONE);
        } else {
            // The date is formatted as a GMT date; the fallback text is picked when the date is
            // null.
            final String expirationDateText = expirationDate != null ? DateTimeUtils.formatGmtDate(expirationDate) : ResourceHelper.getString2(R.string.common_not_available);
            ViewUtils.setTextResource(rootView, R.id.license_type, R.string.about_premium_version);
            // A null date is treated as expired whatever showExpired and the config say.
            if (expirationDate == null) {
                expirationDateView.setText(ResourceHelper.getString2(R.string.status_license_expired));
                expirationDateView.setTextColor(ResourceHelper.getColor2(R.color.text_attention_required));
                expirationDateView.setVisibility(View.VISIBLE);
            } else if (ProductConfigs.getProductConfig().showLicenseExpiration && !showExpired) {
                expirationDateView.setText(String.format("%s %s",
                        ResourceHelper.getString2(R.string.about_will_expire),
                        expirationDateText));
                expirationDateView.setTextColor(ResourceHelper.getColor2(R.color.gray));
                expirationDateView.setVisibility(View.VISIBLE);
            } else {
                expirationDateView.setVisibility(View.GONE);
            }
        }
    }

    public void setRatingVisible(boolean isVisible) {
        // HIDDEN removes the rating entry; NORMAL restores it.
        findMenuItem(R.id.google_play_rating).setState(isVisible ? MenuItem.MenuItemState.NORMAL : MenuItem.MenuItemState.HIDDEN);
    }

    public void setLicenseLogin(String login) {
        // A null login hides the view. An empty string still shows it, with empty text.
        licenseLoginView.setVisibility(login == null ? View.GONE : View.VISIBLE);
        if (login != null) {
            licenseLoginView.setText(login);
        }
    }

    public void setLicenseEmail(String email) {
        // Unlike setLicenseLogin, empty as well as null hides the e-mail view.
        if (StringUtils.isEmpty(email)) {
            licenseEmailView.setVisibility(View.GONE);
        } else {
            licenseEmailView.setVisibility(View.VISIBLE);
            licenseEmailView.setText(email);
        }
    }
}
