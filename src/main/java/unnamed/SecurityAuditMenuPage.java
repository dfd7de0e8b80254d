/*
 * Main menu for the security audit premium feature. It binds the device audit and application
 * audit items, each with a normal and a warning icon, and hides the menu items container whenever
 * the description is hidden.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

public class SecurityAuditMenuPage extends PremiumFeaturePage {

	private View rootView;
    private View menuItems3;

    public SecurityAuditMenuPage() {
		setLayoutId(R.layout.security_audit_page_main_menu);
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void bindToView(View rootView) {
        super.bindToView(rootView);

        showPremiumFeature(R.string.menu_security_audit);

        // Kept so that getView returns the layout bound here.
        this.rootView = rootView;
        addMenuItem(this.rootView.findViewById(R.id.device_audit), R.string.menu_device_audit, R.drawable.menu_icon_device_audit, R.drawable.menu_icon_device_audit_warning);
        // getEnabledItem finds the item by view id, so the caption flags can be set only after
        // addMenuItem has registered it.
        this.getEnabledItem(R.id.device_audit).setCaptionFlags(false, true);
        addMenuItem(this.rootView.findViewById(R.id.application_audit), R.string.menu_application_audit, R.drawable.menu_icon_application_audit, R.drawable.menu_icon_application_audit_warning);
        this.getEnabledItem(R.id.application_audit).setCaptionFlags(false, true);

        menuItems3 = this.rootView.findViewById(R.id.menu_items);
	}

    @Override
    public void setDescriptionVisible(boolean isVisible) {
        super.setDescriptionVisible(isVisible);

        // menuItems3 is set in bindToView, so this must not run before binding.
        if (isVisible){
            menuItems3.setVisibility(View.VISIBLE);
        }else {
            menuItems3.setVisibility(View.GONE);
        }
    }
}
