/*
 * Dials a fixed USSD code on request, and stays available until the premium license is unlimited.
 */
package unnamed;

import android.net.Uri;

import com.quanorix.ems2.common.ModuleAddress;

public class UssdActivationModule extends ModuleBase2 {

    private String ussdCode;

    public UssdActivationModule(String ussdCode) {
        this.ussdCode = ussdCode;
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.USSD_ACTIVATION;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        super.onCommand(channel, command);
        switch (command.getCmdCode()) {
            case ACTIVATION_CALL_USSD:
                // Uri.encode percent-escapes characters such as '#' (to %23) before the code is
                // handed to CallUtils.dialNumber.
                CallUtils.dialNumber(Uri.encode(this.ussdCode));
                break;
            default:
                break;
        }
    }

    @Override
    protected ProtectionState computeStatus() {
        boolean show = !LicenseState.isPremiumUnlimited();
        return (show ? ProtectionState.DEFAULT : ProtectionState.DISABLED);
    }

}
