/*
 * Sends a FREE LICENSE_ACTIVATE command to the DEXTER module. It is built from the given user id
 * and the amazonUserId setting and tagged with this module's address.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class FreeLicenseActivation
        extends FreeActivationModule {
    @Override
    protected void sendFreeActivation(String userId, String authCode) {
        Logger.log(4, FreeLicenseActivation.class, new Object[]{"Starting license activation."});

        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER,
                CmdCode.LICENSE_ACTIVATE,
                new ActivationMessage.ActivationRequest(getAddress(),
                        ActivationParams.buildAmazonRequest(userId,
                                SettingsStore.getSetting(AppSetting.amazonUserId), LicenseManager.LicenseState.FREE),
                        LicenseManager.LicenseState.FREE));
    }
}
