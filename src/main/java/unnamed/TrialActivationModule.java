/*
 * Starts a premium trial activation from a phone number and a code given by the UI. The command
 * stores both values in settings and calls startActivation, which subclasses may replace. The base
 * version asks the questionnaire module whether its questionnaire was submitted and, if so, adds a
 * relaxed activation period to the deal request sent to DEXTER. computeStatus enables the module
 * unless a premium-type license exists and has already succeeded, or trial activation is turned
 * off in the product config.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Backend to perform trial activation.
 */
public class TrialActivationModule extends ModuleBase2 {

    /**
     * Holds the UI input; the constructor takes the phone before the code.
     */
    public static class TrialActivationData {
        private String code;
        private String phone;

        public TrialActivationData(String phone, String code) {
            this.code = code;
            this.phone = phone;
        }
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.TRIAL_ACTIVATION;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        super.onCommand(channel, command);
        switch (command.getCmdCode()) {
            case ACTIVATION_ACTIVATE:
                TrialActivationData data = (TrialActivationData) command.getPayload();
                // The phone goes to the activation user name setting and the code to the
                // activation default email setting before activation starts.
                SettingsStore.setSetting(AppSetting.activationUserName, data.phone);
                SettingsStore.setSetting(AppSetting.activationDefaultEmail, data.code);
                startActivation(data.code);
                break;
            default:
                break;
        }
    }

    protected void startActivation(String code) {
        Logger.log(4, TrialActivationModule.class, "Starting license activation.");

        // Stays null, so no relaxed period is sent, unless the questionnaire was submitted; in
        // that case the fixed value 51 is passed.
        Long relaxedActivationPeriod = null;
        boolean questioneerSubmitted = isQuestionnaireSubmitted();

        if (questioneerSubmitted) {
            relaxedActivationPeriod = Long.valueOf(51L);
        }

        String request = ActivationParams.buildDealRequest(code, SettingsStore.getSetting(AppSetting.userCountry), LicenseManager.LicenseState.PREMIUM, relaxedActivationPeriod);

        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(), request, LicenseManager.LicenseState.PREMIUM));
    }

    private boolean isQuestionnaireSubmitted() {
        // A null result from the questionnaire module counts as not submitted.
        Boolean ready = (Boolean) ModuleBus.sendCommandTo(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_IS_QUESTIONNAIRE_SUBMITTED).getResult();
        return ready == null ? false : ready;
    }

    @Override
    protected ProtectionState computeStatus() {
        // The initial DISABLED is replaced in each branch. Without a premium-type license the
        // module is DEFAULT. With one, it is DISABLED when that license succeeded or trial
        // activation is turned off, and DEFAULT otherwise.
        ProtectionState state = ProtectionState.DISABLED;

        boolean hasPartnerLicense = LicenseState.hasLicenseType(LicenseManager.LicenseState.PREMIUM);
        if (hasPartnerLicense) {
            boolean hasLicense = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).isSuccess();
            if (hasLicense || !ProductConfigs.getProductConfig().trialActivationEnabled) {
                state = ProtectionState.DISABLED;
            } else {
                state = ProtectionState.DEFAULT;
            }
        } else {
            state = ProtectionState.DEFAULT;
        }

        return state;
    }

}
