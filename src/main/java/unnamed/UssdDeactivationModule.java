/*
 * Offers USSD deactivation only to holders of a premium license that succeeded and is not a trial;
 * for free and trial users computeStatus returns DISABLED. Command handling is left entirely to
 * the base class.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class UssdDeactivationModule extends ModuleBase2 {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.USSD_DEACTIVATION;
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState state = ProtectionState.DISABLED;
        final UtilityModule.LicenseInfo info = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
        final boolean isPremium = info.isSuccess() && !info.isTrial();

        if (isPremium) {
            state = ProtectionState.DEFAULT;
        }

        return state;
    }

}
