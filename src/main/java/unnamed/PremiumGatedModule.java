package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule;

/**
 * Module that is active only when Premium license is not active, i.e. for Free and Trial users.
 */
public class PremiumGatedModule extends WebActivationModule {

    // NOTE: used only for NOT-premium license (module disabled when premium active)
    public PremiumGatedModule(String dialogBody) {
        super(dialogBody);
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState state = ProtectionState.DEFAULT;

        final UtilityModule.LicenseInfo info = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
        final boolean isPremium = info.isSuccess() && !info.isTrial();

        if (isPremium) {
            state = ProtectionState.DISABLED;
        }

        return state;
    }

}
