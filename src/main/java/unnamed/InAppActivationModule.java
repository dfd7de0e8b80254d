/*
 * Builds the in-app purchase message and runs a single purchase-validation task, which its
 * callback clears again when the task finishes.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InAppActivationModule extends SmsActivationBase {

    ValidatePurchaseTask purchaseFlow = null;

    @Override
    protected String buildPurchaseMessage() {
        final StringBuilder msg = new StringBuilder();

        final Date now = new Date();
        // The ticket is the current local time down to the second, as fourteen digits. It is
        // stored so the pending purchase survives until the callback clears it.
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        final String ticket = format.format(now);

        SettingsStore.setSetting(AppSetting.activationSmsBillingTempTicket, ticket);

        // The parts in order are fixed prefixes, this module's product name, the premium license
        // product name, '+', the device identifier, the ticket and a fixed suffix, joined by
        // underscores except before the device identifier.
        msg.append("INAPP_").append("Stratus_").append(getProductName()).append("_")
                .append(LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).getProductName()).append("+")
                .append(ActivationParams.getDeviceIdentifier()).append("_").append(ticket)
                .append("_").append("PROD");

        return msg.toString();
    }

    protected String getProductName() {
        // Chooses between two product names, depending on whether a successful non-trial premium
        // license exists.
        return isPremiumAvailable() ? "EMS2forExampleTelcoYe" : "EMS2forExampleTelco";
    }

    @Override
    protected void startPurchase() {
        // Only one task runs at a time: a repeated call while purchaseFlow is set does nothing
        // until the callback resets it.
        if (this.purchaseFlow == null) {
            this.purchaseFlow = new ValidatePurchaseTask();
            this.purchaseFlow.setListener(new InAppActivationCallback(this));
            EventBusFacade.post(this.purchaseFlow);
        }
    }

}
