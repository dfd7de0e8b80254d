/*
 * Purchase activation for extending a license. The ticket goes to the DEXTER module as a PREMIUM
 * renewal request that names the current license's product name and version, with the stored email
 * and country, before the base class replies.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class AmazonExtendActivation
        extends AbstractPurchaseActivation {
    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.AMAZON_EXTEND_ACTIVATION;
    }

    @Override
    protected String getProductId() {
        return ProductConfigs.getProductConfig().extendProductId;
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState status = ProtectionState.DEFAULT;
        UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);

        // The reverse of the buy-new check: DEFAULT only while a successful non-trial PREMIUM
        // license exists, so prices are fetched only when there is a license to extend.
        return (licenseInfo.isSuccess()) && (!licenseInfo.isTrial()) ? status : ProtectionState.DISABLED;
    }

    @Override
    protected void activatePurchase(String ticket) {
        // Read at activation time, so the renewal names whatever license is current at that
        // moment.
        UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER,
                CmdCode.LICENSE_ACTIVATE,
                new ActivationMessage.ActivationRequest(getAddress(),
                        ActivationParams.buildRenewalRequestWithSerial(ticket, licenseInfo.getProductName(),
                                licenseInfo.getProductVersion(), SettingsStore.getSetting(AppSetting.activationDefaultEmail),
                                SettingsStore.getSetting(AppSetting.userCountry), LicenseManager.LicenseState.PREMIUM),
                        LicenseManager.LicenseState.PREMIUM));

        super.activatePurchase(ticket);
    }
}
