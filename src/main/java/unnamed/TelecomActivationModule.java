/*
 * Starts a premium license activation with DEXTER, using an ID chosen by the configured IMSI mode.
 * Only one activation runs at a time, until the finished broadcast arrives.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Backend to perform telecom activation (by sending a license activation command to Dexter)
 */
public class TelecomActivationModule extends ModuleBase2 {
    /**
     * Set when a request is sent and cleared by LICENSE_ACTIVATION_FINISHED_BROADCAST; while it is
     * set, further ACTIVATION_ACTIVATE commands are ignored.
     */
    private boolean activationInProgress;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.TELECOM_ACTIVATION;
    }

    @Override
    protected ProtectionState computeStatus() {
        return ProtectionState.DEFAULT;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        // super.onCommand runs only in the default branch, so the base class never sees the two
        // commands handled here.
        switch (command.getCmdCode()) {
            case ACTIVATION_ACTIVATE:
                if (!activationInProgress) {
                    startLicenseActivation();
                }
                break;

            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                activationInProgress = false;
                break;

            default:
                super.onCommand(channel, command);
                break;
        }
    }

    protected void startLicenseActivation() {
        Logger.log(4, TelecomActivationModule.class, "Starting license activation.");

        activationInProgress = true;

        // The ID is built for the premium license type and sent with this module's address.
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(), buildActivationId(LicenseManager.LicenseState.PREMIUM), LicenseManager.LicenseState.PREMIUM));
    }

    /**
     * Obtain ID to be used for the activation request based on current IMSI mode.
     */
    public static String buildActivationId(LicenseManager.LicenseState type) {

        String activationId = null;

        // ENCODED_IMSI builds an identifier request, while GOOGLE_ACCOUNT passes the Google
        // account name as both of the first two arguments of a resync request. activationId starts
        // as null and is returned as null unless one of these branches sets it.
        switch (ActivationMenuConfigurator.getImsiMode()) {
            case ENCODED_IMSI:
                activationId = ActivationParams.buildIdentifierRequest(type);
                break;

            case GOOGLE_ACCOUNT:
                String gAccountName = AccountProvider.getGoogleAccountName();

                activationId = ActivationParams.buildResyncIdentifierRequest(gAccountName, gAccountName, type);
                break;
        }

        return activationId;
    }

    /**
     * Source of the ID used for activation.
     */
    public enum ActivationIdType {
        ENCODED_IMSI("ENCODED_IMSI"),
        GOOGLE_ACCOUNT("GOOGLE_ACCOUNT");

        private String value;

        ActivationIdType(String value) {
            this.value = value;
        }

        public static ActivationIdType fromValue(String v) {

            // unknown values fall back to ENCODED_IMSI
            for (ActivationIdType c : ActivationIdType.values()) {
                // Matching is an exact, case-sensitive comparison with the stored value; a null
                // argument also falls through to ENCODED_IMSI.
                if (c.value.equals(v)) {
                    return c;
                }
            }

            return ENCODED_IMSI;
        }
    }

}
