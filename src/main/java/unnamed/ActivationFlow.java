/*
 * Extends the license activation module with a resync path and a two-step FREE-then-PREMIUM
 * activation. ACTIVATION_RESYNC, when nothing is in progress, posts an ErrorReportTask. Its
 * ActivationFlowListener either stores a user id and requests a FREE license or reports failure. A
 * successful FREE result from ModuleAddress.ACTIVATION keeps the customer email and is followed by
 * a PREMIUM request. Every other result is stored and replied, and may start a virus database
 * update.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class ActivationFlow
        extends LicenseActivationModule {
    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        switch (command.getCmdCode()) {
            case ACTIVATION_RESYNC:
                // The in-progress flag stops a second resync from posting another task;
                // onActivationFinished or the listener's failure path clears it.
                if (!isInProgress()) {
                    setInProgress(true);
                    EventBusFacade.post(createResyncRequest());
                }
                break;
            default:
                super.onCommand(channel, command);
                break;
        }
    }

    private ErrorReportTask createResyncRequest() {
        ErrorReportTask request = new ErrorReportTask();
        request.setListener(new ActivationFlowListener(this));

        return request;
    }


    @Override
    protected void requestLicense(LicenseManager.LicenseState kind) {
        if (LicenseManager.LicenseState.FREE == kind) {
            // FREE requests pass an empty first argument together with the user id that
            // ActivationFlowListener saved.
            sendLicenseActivate(kind, ActivationParams.buildAmazonRequest("",
                    SettingsStore.getSetting(AppSetting.amazonUserId), kind));
        } else {
            super.requestLicense(kind);
        }
    }

    @Override
    protected void onActivationFinished(ActivationMessage.ActivationResult activationResult) {
        setInProgress(false);

        if (activationResult != null) {
            ActivationStatus status = activationResult.getResult();

            if ((activationResult.getAddress() == ModuleAddress.ACTIVATION) &&
                    (activationResult.getType() == LicenseManager.LicenseState.FREE)) {
                // Success here sends no reply: the flag is already cleared and the PREMIUM request
                // is made instead.
                if (status.getCode() == 0) {
                    storeCustomerEmail();
                    requestLicense(LicenseManager.LicenseState.PREMIUM);
                } else {
                    // A result with detail 21002 keeps its detail but has its code forced to 0
                    // before it is stored and replied.
                    if (21002 == status.getDetail()) {
                        status = new ActivationStatus(0, status.getDetail());
                    }
                    setActivationResult(status);
                    replyActivationResult(status);
                }

            } else {
                boolean isTrial = activationResult.getAddress() == getAddress();

                // The same rewrite, but only for results addressed to this module itself.
                if ((21002 == status.getDetail()) && (isTrial)) {
                    status = new ActivationStatus(0, status.getDetail());
                }

                setActivationResult(status);
                replyActivationResult(status);

                switch (status.getCode()) {
                    case 0:
                        if (!isTrial) {
                            ModuleBus.sendCommandTo(ModuleAddress.UPDATER, CmdCode.VIRUS_DATABASE_UPDATE);
                        }
                        break;
                }
                if ((activationResult.getType() == LicenseManager.LicenseState.FREE) && (!isTrial)) {
                    storeCustomerEmail();
                }
            }
        } else {
            Logger.log(16, LicenseActivationModule.class, new Object[]{"${197}"});
        }
    }

    private void storeCustomerEmail() {
        XmlConfig customerInfo = LicenseState.getLicenseInfo().getAuxParams();

        // The email is stored only when present and non-empty, so an earlier stored value
        // survives; purchase activations read it back as activationDefaultEmail.
        if ((customerInfo != null) && (!StringUtils.isEmpty(customerInfo.getValue("CustomerEmail")))) {
            SettingsStore.setSetting(AppSetting.activationDefaultEmail, customerInfo.getValue("CustomerEmail"));
        }
    }
}
