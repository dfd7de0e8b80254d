/*
 * Turns an activation command that carries a key pair into a serial-number request for the premium
 * license and sends it to the DEXTER module.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class KeyActivationModule extends ModuleBase2 {
    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.KEY_ACTIVATION;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        super.onCommand(channel, command);

        switch (command.getCmdCode()) {
            case ACTIVATION_ACTIVATE:
                activateLicense(command);
                break;
            default:
                break;
        }
    }

    private void activateLicense(CommandEvent command) {
        // The payload must be a Pair of two strings, or the cast fails. Its first and second
        // values, together with the stored user country, build the request.
        final Pair<String, String> p = (Pair<String, String>) command.getPayload();

        String request = ActivationParams
                .buildSerialRequest(p.first, p.second, SettingsStore.getSetting(AppSetting.userCountry), LicenseManager.LicenseState.PREMIUM);

        // The request carries this module's address so the finished-activation broadcast can be
        // matched back to this module.
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(), request, LicenseManager.LicenseState.PREMIUM));
    }

    @Override
    protected ProtectionState computeStatus() {
        return ProtectionState.DEFAULT;
    }

}
