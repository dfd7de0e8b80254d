/*
 * Activates the premium license from credentials delivered in an incoming SMS.
 * ACTIVATION_HANDLE_SMS parses the SMS body into a user id and password, keeps them in pendingSms
 * and sends them at once as a login request to DEXTER. A UI request either resends the kept
 * credentials or starts a 600000 ms timer that fails the attempt if no SMS has arrived. The
 * finished-activation broadcast maps the result code to a status, and every status change is
 * pushed to the UI channel once that channel is known.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

public class SmsActivationModule extends ModuleBase2 implements CallbackScheduler.Callback {

    /**
     * Current state shown to the UI. It starts as NO_ACTIVE, is PROGRESS while waiting, and
     * becomes ACTIVE, NETWORK_ERROR or FAILED after a result.
     */
    private TaskState2 activationStatus = TaskState2.NO_ACTIVE;
    private ModuleChannel channel = null;
    /**
     * Credentials from the last valid SMS. They are kept after failures so a new request can
     * resend them, and cleared only on success.
     */
    private Pair<String, String> pendingSms = null;

    public SmsActivationModule() {
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.SMS_ACTIVATION;
    }

    @Override
    public void onCommand(ModuleChannel ch, CommandEvent command) {
        super.onCommand(ch, command);

        switch (command.getCmdCode()) {

            case UI_CHANNEL_INIT:
                channel = ch;
                break;

            case ACTIVATION_GET_TELECOM_SMS_STATUS:
                command.setResult(activationStatus);
                break;

            case ACTIVATION_TELECOM_SMS_REQUEST:
                // The status goes to PROGRESS before any sending, so the timer in execute can tell
                // whether the attempt is still open.
                setStatus(TaskState2.PROGRESS);

                // If credentials are already kept, the request resends them at once; otherwise the
                // module waits for an SMS and schedules execute to run after 600000 ms.
                if (pendingSms != null) {
                    sendActivation(pendingSms.first, pendingSms.second);
                } else {
                    // Fail if SMS wasn't received within 10 minutes
                    CallbackScheduler.postCallback(this, 600000);
                }
                break;

            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                // The status first drops to NO_ACTIVE and is then replaced by the outcome in
                // handleLicenseResult. With no kept credentials it stays NO_ACTIVE.
                setStatus(TaskState2.NO_ACTIVE);
                handleLicenseResult(command.getPayload());
                break;

            case ACTIVATION_HANDLE_SMS:
                SmsMessage2 msg = (SmsMessage2) command.getPayload();
                // The command's result reports whether the body held valid credentials; only then
                // are they kept and sent.
                Pair<String, String> loginCredentials = parseSmsBody(msg.getBody());
                boolean handleSuccessful = loginCredentials != null;

                command.setResult(handleSuccessful);

                if (handleSuccessful) {
                    pendingSms = loginCredentials;
                    sendActivation(pendingSms.first, pendingSms.second);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onLicenseChanged(LicenseManager.LicenseState messageType) {
        super.onLicenseChanged(messageType);
    }

    /**
     * Stores the status and, when a channel is known, pushes it to the UI as an ACTIVATION_STATUS
     * reply.
     */
    private void setStatus(TaskState2 status) {
        activationStatus = status;

        if (channel != null) {
            channel.deliverReply(new ReplyEvent(ReplyCmdCode.ACTIVATION_STATUS, activationStatus));
        }
    }

    @Override
    protected ProtectionState computeStatus() {
        return ProtectionState.DEFAULT;
    }

    private void sendActivation(String uid, String password) {
        String request = ActivationParams
                .buildPreviousLoginRequest(uid, password, LicenseManager.LicenseState.PREMIUM);

        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(), request, LicenseManager.LicenseState.PREMIUM));
    }

    private void handleLicenseResult(Object payload) {
        ActivationMessage.ActivationResult result = (ActivationMessage.ActivationResult) payload;

        // Results are acted on only while credentials are pending, that is, between a parsed SMS
        // and a successful activation. Code 0 clears the credentials; 181 and every other code
        // keep them for a retry, each with its own status.
        if (pendingSms != null) {
            if (result != null) {
                switch (result.getResult().getCode()) {
                    case 0: // success
                        setStatus(TaskState2.ACTIVE);
                        pendingSms = null;
                        break;

                    case 181: // network error
                        setStatus(TaskState2.NETWORK_ERROR);
                        break;

                    default:
                        setStatus(TaskState2.FAILED);
                        break;
                }
            } else {
                Logger.log(16, SmsActivationModule.class, "${199}");
            }
        }
    }

    @Override
    public void execute() {
        // Fail when no SMS was received in time
        if (activationStatus == TaskState2.PROGRESS) {
            // Only an attempt still in PROGRESS is failed; if the status has already moved on, the
            // timer does nothing.
            setStatus(TaskState2.FAILED);
        }
    }

    private Pair<String, String> parseSmsBody(String msgBody) {
        Pair<String, String> credentials = null;

        // A valid body starts with the fixed prefix, and its second space-separated word is
        // decoded by SecurityModule into text of the form uid|password. For decoded text "u1|p1"
        // the result is the pair u1, p1. A missing word, empty text, text without '|', or an
        // IllegalArgumentException from decoding yields null.
        if (msgBody.startsWith("acme")) {
            String[] bodyArray = msgBody.split(" ");

            if (bodyArray.length > 1) {
                String encodedString = bodyArray[1];

                try {
                    byte[] decodedBytes = SecurityModule.decodeBytes(encodedString.getBytes());
                    String decodedString = new String(decodedBytes);

                    // Set credentials only when we have valid format
                    if (!StringUtils.isEmpty(decodedString) && decodedString.contains("|")) {
                        String[] components = decodedString.split("\\|");

                        String uid = components[0];
                        String password = components[1];

                        credentials = new Pair<>(uid, password);
                    }
                } catch (IllegalArgumentException e) {
                    Logger.log(16, SmsActivationModule.class, "${200}", e);
                }
            }
        }

        return credentials;
    }

}
