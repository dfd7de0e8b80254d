/*
 * Shared flow for purchases paid by SMS. On activation it sends one purchase SMS to the configured
 * number through the SMS sender, then calls startPurchase so a subclass starts waiting for the
 * purchase result. The UI channel saved at UI_CHANNEL_INIT is the only route for sendReply. A
 * non-empty stored billing ticket at that point means a purchase is still pending, so listening
 * resumes.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

import java.util.LinkedList;
import java.util.List;

/**
 * Base class for SMS purchase activation module
 */
public abstract class SmsActivationBase extends ModuleBase2 {

    /**
     * Null until UI_CHANNEL_INIT; replies sent before then are dropped.
     */
    private ModuleChannel channel = null;

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.SMS_ACTIVATION;
    }

    @Override
    protected ProtectionState computeStatus() {
        return ProtectionState.DEFAULT;
    }

    @Override
    public void onCommand(ModuleChannel ch, CommandEvent command) {
        super.onCommand(ch, command);

        switch (command.getCmdCode()) {

            case UI_CHANNEL_INIT:
                this.channel = ch;

                // The result tells the UI whether a purchase is awaiting confirmation.
                boolean hasAwaitingPurchase = !StringUtils.isEmpty(SettingsStore.getSetting(AppSetting.activationSmsBillingTempTicket));
                command.setResult(hasAwaitingPurchase);

                if (hasAwaitingPurchase) {

                    // Start listening for purchase
                    startPurchase();
                }
                break;

            case ACTIVATION_ACTIVATE:
                List<Object> messages = new LinkedList<Object>();

                buildPurchaseMessage();
                String sendToNumber = ActivationMenuModule.getPurchaseUrl();
                // In InAppActivationModule, building the body also stores the ticket that
                // UI_CHANNEL_INIT checks later.
                String msgBody = buildPurchaseMessage();
                SmsSenderController.SmsItem purchaseSms = new SmsSenderController.SmsItem(sendToNumber, msgBody);

                messages.add(purchaseSms);

                // The SMS sender takes a list, which here holds the single purchase message.
                ModuleBus.sendCommandWithData(ModuleAddress.SMS_SENDER, CmdCode.SMS_SEND_NEW, messages);
                // Start listening for purchase
                startPurchase();
                break;

            default:
                break;
        }
    }

    protected void sendReply(ReplyCmdCode replyCode, Object result) {
        if (this.channel != null) {
            channel.deliverReply(new ReplyEvent(replyCode, result));
        }
    }

    protected abstract String buildPurchaseMessage();

    /**
     * True only for a successful license that is not a trial.
     */
    protected boolean isPremiumAvailable() {
        UtilityModule.LicenseInfo info = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
        return info.isSuccess() && !info.isTrial();
    }

    protected abstract void startPurchase();

}
