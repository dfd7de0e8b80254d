/*
 * Requests a FREE license from the DEXTER module in two cases: on an explicit ACTIVATION_ACTIVATE
 * whose payload is the email, and after another module's successful PREMIUM activation when no
 * FREE license is held yet. Both paths end in sendFreeActivation, which builds a login request
 * with the user country setting and tags it with this module's address. The module's status turns
 * DISABLED once a FREE license is present and activated.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Automatically activates the FREE license after a successful PREM activation.
 */
public class FreeActivationModule extends ModuleBase2 {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.FREE_ACTIVATION;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        super.onCommand(channel, command);
        switch (command.getCmdCode()) {
            case ACTIVATION_ACTIVATE:
                onActivationRequested(command);
                break;

            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                onActivationFinished(command);
                break;
        }
    }

    private void onActivationFinished(CommandEvent command) {
        ActivationMessage.ActivationResult lastResult = (ActivationMessage.ActivationResult)command.getPayload();
        ActivationStatus result = lastResult.getResult();
        // Acts only on code 0 PREMIUM results from modules other than ACTIVATION and this module,
        // and only while no FREE license exists, so a FREE license is requested at most until one
        // is held.
        if (lastResult.getAddress() != ModuleAddress.ACTIVATION && lastResult.getAddress() != getAddress() && Integer.valueOf(0).equals(result.getCode())
                    && lastResult.getType() == LicenseManager.LicenseState.PREMIUM && !LicenseState.hasLicenseType(LicenseManager.LicenseState.FREE)) {
            sendFreeActivation(SettingsStore.getSetting(AppSetting.activationDefaultEmail), SettingsStore.getSetting(AppSetting.userCountry));
        }

    }

    /**
     * The payload is cast to String and used as the email, in place of the stored default email
     * used by the automatic path.
     */
    private void onActivationRequested(CommandEvent command) {
        sendFreeActivation((String)command.getPayload(), SettingsStore.getSetting(AppSetting.userCountry));
    }

    protected void sendFreeActivation(String email, String country) {
        Logger.log(4, FreeActivationModule.class, new Object[]{"Starting license activation."});
        // The request carries this module's address, so its own results can be told apart from
        // those of other modules in onActivationFinished.
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationMessage.ActivationRequest(getAddress(), ActivationParams.buildLoginRequest(email, country, LicenseManager.LicenseState.FREE),
                        LicenseManager.LicenseState.FREE));
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState moduleStatus = ProtectionState.DEFAULT;
        if (LicenseState.hasLicenseType(LicenseManager.LicenseState.FREE) && LicenseState.isActivated()) {
            moduleStatus = ProtectionState.DISABLED;
        }
        return moduleStatus;
    }
}
