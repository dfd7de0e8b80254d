/*
 * Purchase activation for a new license. The purchase ticket goes to the DEXTER module as a
 * PREMIUM activation with serial, using the stored email and country, and the base class then
 * replies that activation is awaited.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class AmazonBuyNewActivation
        extends AbstractPurchaseActivation {
    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.AMAZON_BUY_NEW_ACTIVATION;
    }

    @Override
    protected String getProductId() {
        return ProductConfigs.getProductConfig().buyNewProductId;
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState status = ProtectionState.DEFAULT;
        UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);

        // Returns DISABLED once a successful non-trial PREMIUM license exists, which also stops
        // the base class from fetching prices; a trial or failed license stays DEFAULT.
        return (licenseInfo.isSuccess()) && (!licenseInfo.isTrial()) ? ProtectionState.DISABLED : status;
    }

    @Override
    protected void activatePurchase(String ticket) {
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER,
                CmdCode.LICENSE_ACTIVATE,
                new ActivationMessage.ActivationRequest(getAddress(),
                        ActivationParams.buildActivationRequestWithSerial(ticket, SettingsStore.getSetting(
                                AppSetting.activationDefaultEmail), SettingsStore.getSetting(AppSetting.userCountry),
                                LicenseManager.LicenseState.PREMIUM),
                        LicenseManager.LicenseState.PREMIUM));

        super.activatePurchase(ticket);
    }
}
