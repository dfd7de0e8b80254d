/*
 * Recovery screen built on MenuItemsFragment: binding adds customer-care, repair and uninstall
 * menu entries, with a description under the customer-care entry, and showLicenseEmail shows or
 * hides the license e-mail line.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class RecoveryPage extends MenuItemsFragment {

    private TextView licenseEmailView;

    public RecoveryPage() {
        super();
        setLayoutId(R.layout.recovery_page);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        licenseEmailView = (TextView) view.findViewById(R.id.license_email);
        addMenuItem(view.findViewById(R.id.menu_item_customer_care), R.string.customer_care_customer_form, R.drawable.menu_icon_customer_care_form);
        // Set after the customer-care entry is added, since the status item is looked up by that
        // entry's view id.
        getStatusItem(R.id.menu_item_customer_care).setStatusText(ResourceHelper.getString2(R.string.customer_care_customer_form_description));

        addMenuItem(view.findViewById(R.id.menu_item_repair), R.string.repair, R.drawable.menu_icon_web_renew);

        addMenuItem(view.findViewById(R.id.menu_item_uninstall), R.string.menu_uninstall, R.drawable.menu_icon_settings_uninstall);
    }

    public void showLicenseEmail(String email) {
        // An empty address hides the line with GONE, so it takes no space in the layout.
        if (StringUtils.isEmpty(email)) {
            licenseEmailView.setVisibility(View.GONE);
        } else {
            licenseEmailView.setVisibility(View.VISIBLE);
            licenseEmailView.setText(email);
        }
    }
}
