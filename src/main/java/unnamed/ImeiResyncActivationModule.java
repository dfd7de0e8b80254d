/*
 * Replaces the ACTIVATION module's resync with a two-step attempt keyed on the Google account
 * name. A resync request tagged "Imei_Resync" is sent first. If a result with that key fails, an
 * activation request tagged "Imei_Activation" follows. Every other result, including any outcome
 * of the second request, goes to the base handling, which stores it and replies to the UI.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class ImeiResyncActivationModule extends LicenseActivationModule {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ACTIVATION;
    }

    @Override
    protected ProtectionState computeStatus() {
        return ProtectionState.DEFAULT;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        // ACTIVATION_RESYNC is handled here without calling super, so the base class's
        // requestLicense path is never used for it; every other command goes to the base class.
        switch (command.getCmdCode()) {
            case ACTIVATION_RESYNC:
                if (!isInProgress()) {
                    sendImeiResync();
                }
                break;

            default:
                super.onCommand(channel, command);
                break;
        }
    }

    @SuppressWarnings({"boxing"})
    @Override
    protected void onActivationFinished(ActivationMessage.ActivationResult lastResult) {
        // Code 0 is success and goes straight to the base handling, whichever request produced it.
        switch (lastResult.getResult().getCode()) {
            case 0:
                super.onActivationFinished(lastResult);
                break;

            default:
                if (lastResult.getKey() == "Imei_Resync") {
                    sendImeiActivation();
                } else {
                    super.onActivationFinished(lastResult);
                }
                break;
        }
    }

    private void sendImeiResync() {
        String activationRequest = getImeiIdentifier();
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(),
                activationRequest, LicenseManager.LicenseState.PREMIUM, "Imei_Resync"));
    }

    private String getImeiIdentifier() {
        // The identifier passed to the request builder is the Google account name.
        String imeiHmac = AccountProvider.getGoogleAccountName();
        return ActivationParams.buildResyncRequest(imeiHmac);
    }

    private void sendImeiActivation() {
        String imeiHmac = AccountProvider.getGoogleAccountName();
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(),
                ActivationParams.buildActivateRequest(imeiHmac), LicenseManager.LicenseState.PREMIUM, "Imei_Activation"));
    }
}
