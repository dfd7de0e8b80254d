/*
 * Serves the ACTIVATION address. It reports progress to the UI channel, starts PREMIUM activations
 * on resync commands or when the license state needs a resync, and turns
 * LICENSE_ACTIVATION_FINISHED_BROADCAST results into UI replies. Requests go to DEXTER through
 * requestLicense and sendLicenseActivate, which subclasses override. inProgress is set when a
 * request starts and cleared when a result arrives, and it blocks further resyncs in between. The
 * last result is kept so that a UI that lost its state can have it replayed on UI_CHANNEL_INIT.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class LicenseActivationModule extends ModuleBase2 {

    /**
     * UI channel from the last UI_CHANNEL_INIT; replies are dropped until it is set.
     */
    private ModuleChannel channel;
    private boolean inProgress;
    /**
     * Last result given to the UI; UI_CHANNEL_INIT clears it unless its payload is TRUE.
     */
    private ActivationStatus activationResult;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ACTIVATION;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        super.onCommand(channel, command);
        CmdCode cmdCode = command.getCmdCode();
        switch (cmdCode) {
            case UI_CHANNEL_INIT:
                this.channel = channel;

                // send response to the UI with progress state
                command.setResult(inProgress);

                // show a stored activation result if requested
                restoreResult((Boolean)command.getPayload());
                break;

            case ACTIVATION_RESYNC:
                if (!inProgress) {
                    requestLicense(LicenseManager.LicenseState.PREMIUM);
                }
                break;

            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                onActivationFinished((ActivationMessage.ActivationResult)command.getPayload());
                break;

            case LICENSE_STATE_CHANGED:
                onLicenseStateChanged((ValidityState)command.getPayload());
                break;

            case ACTIVATION_GET_DEFAULT_EMAIL:
                command.setResult(SettingsStore.getSetting(AppSetting.activationDefaultEmail));
                break;

            case ACTIVATION_SET_DEFAULT_EMAIL:
                SettingsStore.setSetting(AppSetting.activationDefaultEmail, (String)command.getPayload());
                break;
        }
    }

    /**
     * The stored result is replayed only when the payload is TRUE and a result exists; a null or
     * FALSE payload, or no stored result, clears it.
     */
    private void restoreResult(Boolean uiStateLost) {
        if (Boolean.TRUE.equals(uiStateLost) && getActivationResult() != null) {
            // check to see if we have any results that need to be shown
            replyActivationResult(getActivationResult());
        } else {
            setActivationResult(null);
        }
    }

    private void onLicenseStateChanged(ValidityState state) {
        switch (state) {
            case RESYNC_NEEDED:
                if (!inProgress) {
                    requestLicense(LicenseManager.LicenseState.PREMIUM);
                }
                break;
        }
    }

    /**
     * inProgress is set before the request is built, so repeated resync triggers are ignored until
     * a result arrives.
     */
    protected void requestLicense(LicenseManager.LicenseState licenseState) {
        inProgress = true;
        String activationRequest;
        UtilityModule.LicenseInfo licenseInfo;
        // A credentials request from the current license's product name and version is used only
        // for PREMIUM, and only when the license info succeeds, has a non-empty product name and
        // the config does not ignore license info. Otherwise a register request with the default
        // email is sent. licenseInfo is assigned inside the condition and read only after that
        // assignment.
        if (LicenseManager.LicenseState.PREMIUM == licenseState
                && (licenseInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM)).isSuccess()
                && !StringUtils.isEmpty(licenseInfo.getProductName()) && !ProductConfigs.getProductConfig().ignoreLicenseInfo) {
            activationRequest = ActivationParams.buildCredentialsRequest(licenseInfo.getProductName(),
                    licenseInfo.getProductVersion(), licenseState);
        } else {
            activationRequest = ActivationParams.buildRegisterRequest(SettingsStore.getSetting(AppSetting.activationDefaultEmail), licenseState);
        }
        sendLicenseActivate(licenseState, activationRequest);
    }

    protected void sendLicenseActivate(LicenseManager.LicenseState licenseState, String activationRequest) {
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(),
                activationRequest, licenseState));
    }

    @SuppressWarnings({"boxing"})
    protected void onActivationFinished(ActivationMessage.ActivationResult lastResult) {
        // The flag is cleared first, so it is false even when the result is null.
        inProgress = false;
        if (lastResult != null) {
            // after a premium activation, request the free license when the product grants free license days
            if (lastResult.getAddress() == ModuleAddress.ACTIVATION && lastResult.getType() == LicenseManager.LicenseState.PREMIUM
                    && ProductConfigs.getProductConfig().getLicenseDays(LicenseManager.LicenseState.FREE) > 0) {
                // The PREMIUM result itself is neither stored nor replied here. The FREE request
                // sets inProgress again, and its own result later returns to this method, where
                // type FREE takes the else branch.
                requestLicense(LicenseManager.LicenseState.FREE);
            } else {
                ActivationStatus result = lastResult.getResult();

                // result of an activation started by another module
                boolean likeBroadcast = (lastResult.getAddress() != getAddress());
                if (result.getDetail() == 21002 && !likeBroadcast) {
                    // sub code 21002 is reported as success for activations started here
                    result = new ActivationStatus(0, result.getDetail());
                }
                setActivationResult(result);
                replyActivationResult(result);

                switch (result.getCode()) {
                    case 0:
                        if (likeBroadcast) {
                            // activation started by another module, update the virus database
                            ModuleBus.sendCommandTo(ModuleAddress.UPDATER, CmdCode.VIRUS_DATABASE_UPDATE);
                        }
                        break;
                }
            }
        } else {
            Logger.log(16, LicenseActivationModule.class, new Object[]{"${198}"});
        }
    }

    /**
     * Code 0 replies ACTIVATION_FINISHED without a payload; any other code replies
     * ACTIVATION_FINISHED_WITH_ERROR carrying the status.
     */
    protected void replyActivationResult(ActivationStatus result) {
        if (result.getCode() == 0) {
            if (channel != null) {
                channel.deliverReply(new ReplyEvent(ReplyCmdCode.ACTIVATION_FINISHED));
            }
        } else {
            if (channel != null) {
                channel.deliverReply(new ReplyEvent(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, result));
            }
        }
    }

    protected void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    protected ActivationStatus getActivationResult() {
        return activationResult;
    }

    protected void setActivationResult(ActivationStatus activationResult) {
        this.activationResult = activationResult;
    }
}
