/*
 * Renews the PREMIUM license with a key given as the ACTIVATION_ACTIVATE payload. It asks the
 * ACTIVATION module for the default email, combines it with the current license code and name and
 * the user country, and sends a serial credentials request to DEXTER under its own address. Its
 * status is DISABLED when the PREMIUM license info fails or is a trial.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

/**
 * Activation module that renews the premium license.
 */
public class RenewActivationModule extends ModuleBase2 {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.RENEW_ACTIVATION;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        super.onCommand(channel, command);
        switch (command.getCmdCode()) {
            case ACTIVATION_ACTIVATE:
                startRenewal(command);
                break;
        }
    }

    private void startRenewal(CommandEvent command) {
        String key = (String) command.getPayload();
        // The email is read from the result of the returned command, which LicenseActivationModule
        // fills from the default email setting for ACTIVATION_GET_DEFAULT_EMAIL.
        CommandEvent emailCommand = ModuleBus.sendCommandTo(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_GET_DEFAULT_EMAIL);
        String email =  (String) emailCommand.getResult();
        // The license code is passed as the product name and the license name as the version, in
        // that order.
        String productName = LicenseState.getLicenseCode();
        String productVersion = LicenseState.getLicenseName();
        Logger.log(4, RenewActivationModule.class, new Object[]{"Starting license renew activation: ", key, email, productName, productVersion});
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(),
                ActivationParams.buildSerialCredentialsRequest(key, email, productName, productVersion,
                        SettingsStore.getSetting(AppSetting.userCountry), LicenseManager.LicenseState.PREMIUM),
                LicenseManager.LicenseState.PREMIUM));
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState moduleStatus = ProtectionState.DEFAULT;
        UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
        if (!licenseInfo.isSuccess() || licenseInfo.isTrial()) {
            // disabled on non premium license or trial
            moduleStatus = ProtectionState.DISABLED;
        }
        return moduleStatus;
    }
}
