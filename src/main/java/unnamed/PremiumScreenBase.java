/*
 * Base for premium offer screens that share one ExpiredPageBase view. The view comes from the
 * subclass's getSelectionMask. On each attach the view toggles its feature sections by SIM and
 * phone service and by product config flags.
 */
package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

public abstract class PremiumScreenBase extends BasePage {

    /**
     * This initializer runs before subclass field initializers and constructors, so a
     * getSelectionMask override must not read its own class's fields.
     */
    private ExpiredPageBase premiumView = getSelectionMask();
    @Override
    public LayoutFragment getPageController() {
        return getPremiumView();
    }

    protected abstract ExpiredPageBase getSelectionMask();

    public ExpiredPageBase getPremiumView() {
        return premiumView;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        premiumView.updateFeatureVisibility(TelephonyUtils.isSimPresent(), TelephonyUtils.hasPhoneService(),
                TelephonyUtils.hasPhoneService());
        premiumView.setSmsAndCallFilterVisible(ProductConfigs.getProductConfig().smsAndCallFilterEnabled);
        premiumView.setSecurityAuditVisible(ProductConfigs.getProductConfig().securityAuditEnabled);
        premiumView.setAutoUpdatesVisible(ProductConfigs.getProductConfig().autoUpdatesEnabled);

    }
}
