/*
 * Adds an optional status caption to the base menu item and ties it to premium licensing. An item
 * is premium-locked when it needs premium mode and its license is not PREMIUM. When the license
 * changes, a locked item shows the premium-only caption, and both status setters leave the text
 * alone while it is locked so that caption stays in place.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

/* Menu item with text that can display status */
@LogLevel(level = 128)
public class MenuItemWithStatus extends MenuItem {
    private TextView statusText;

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        statusText = (TextView)view.findViewById(R.id.menu_item_status);
    }

    public void setStatusRes(int resId) {
        // A zero id, a locked item or a missing status view leaves the caption as it is.
        if (statusText != null && resId != 0 && !isPremiumLocked()) {
            statusText.setText(resId);
            statusText.setVisibility(View.VISIBLE);
        }
    }

    public void setStatusText(String text) {
        // A null text is ignored rather than clearing the caption.
        if (statusText != null && !isPremiumLocked() && text != null) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(text);
        }
    }

    public void setStatusColor(int resId) {
        if (statusText != null) {
            statusText.setTextColor(ResourceHelper.getColor2(resId));
        }
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseType, boolean isLicenseExpired) {
        super.onLicenseTypeChanged(licenseType, isLicenseExpired);
        if (isPremiumLocked() && statusText != null) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.premium_premium_only);
        }
    }

    protected boolean isPremiumLocked() {
        // Any license state other than PREMIUM counts as locked, not only FREE.
        return isRequiredPremiumMode() && getLicenseType() != LicenseManager.LicenseState.PREMIUM;
    }
}
