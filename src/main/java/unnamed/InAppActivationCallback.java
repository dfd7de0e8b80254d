/*
 * Receives the outcome of the purchase-validation task started by InAppActivationModule and turns
 * it into replies to the UI and cleanup of the stored purchase ticket.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

class InAppActivationCallback implements AbstractTask.TaskResultListener {

    final InAppActivationModule owner;

    InAppActivationCallback(InAppActivationModule owner) {
        this.owner = owner;
    }

    @Override
    public void postResult(int code, Object result) {
        // On success it asks the activation module to resync, tells the UI to wait, clears the
        // ticket and clears purchaseFlow so that a later startPurchase can start a new task. Codes
        // other than -3 and -4 change nothing.
        if (code == -3) { // purchase succeeded
            ModuleBus.sendCommandTo(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_RESYNC);
            owner.sendReply(ReplyCmdCode.ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION, null);

            // clear unique purchase id
            SettingsStore.setSetting(AppSetting.activationSmsBillingTempTicket, null);

            this.owner.purchaseFlow = null;
        } else if (code == -4) { // purchase failed
            owner.sendReply(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, new ActivationStatus(181, 0));
            // On failure the ticket is kept only when result is the Integer 1. A kept ticket makes
            // SmsActivationBase restart listening on the next UI channel init.
            this.owner.purchaseFlow = null;

            // if purchase ready, leave unique purchase ID
            if (result instanceof Integer && (Integer) result != 1) {
                // clear unique purchase id
                SettingsStore.setSetting(AppSetting.activationSmsBillingTempTicket, null);
            }
        }
    }

}
