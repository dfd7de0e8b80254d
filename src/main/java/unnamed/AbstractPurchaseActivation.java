/*
 * Drives a paid purchase through a billing request and then hands the resulting ticket to a
 * license activation. An ACTIVATION_ACTIVATE command remembers the calling channel, and either
 * reuses a ticket already kept in AppSetting.amazonTempTicket or posts a BillingHandler purchase
 * whose answer arrives in postResult. A successful purchase is stored as that ticket before
 * activatePurchase runs. The ticket is cleared only when a finished-activation broadcast reports
 * code 0 for this module's own address, so a failed activation retries with the same ticket.
 * Subclasses supply the product id, the status check and the actual activation request.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

public abstract class AbstractPurchaseActivation
        extends ModuleBase2
        implements AbstractTask.TaskResultListener {
    /**
     * Channel of the last ACTIVATION_ACTIVATE command; replies are dropped while it is still null.
     */
    private ModuleChannel callback;

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        switch (command.getCmdCode()) {
            case ACTIVATION_ACTIVATE:
                this.callback = channel;
                String amazonTempTicket = SettingsStore.getSetting(AppSetting.amazonTempTicket);
                if (StringUtils.isEmpty(amazonTempTicket)) {
                    EventBusFacade.postWithData(createPurchaseRequest(), new BillingHandler.BillingRequest(BillingHandler.BillingRequest.RequestType.PURCHASE_PRODUCT, getProductId()));
                } else {
                    activatePurchase(amazonTempTicket);
                }
                break;
            case BROADCAST_UPDATE_PRODUCT_PRICE:
                // Prices are fetched only while computeStatus reports DEFAULT, and postResult
                // stores the answer in activationDefaultProductPrice.
                if (computeStatus() == ProtectionState.DEFAULT) {
                    EventBusFacade.postWithData(createPurchaseRequest(), new BillingHandler.BillingRequest(BillingHandler.BillingRequest.RequestType.GET_PRODUCT_PRICE, getProductId()));
                }
                break;
            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                onActivationFinished(command);
                break;
        }
        // Every command, handled or not, is also passed on to the superclass.
        super.onCommand(channel, command);
    }

    private BillingHandler createPurchaseRequest() {
        BillingHandler request = new BillingHandler();
        // Registering this instance as listener routes both purchase and price results back into
        // postResult.
        request.setListener(this);

        return request;
    }


    @Override
    public void postResult(int result, Object data) {
        BillingHandler.BillingRequest event = (BillingHandler.BillingRequest) data;
        if (result == 0) {
            switch (event.getType()) {
                case PURCHASE_PRODUCT:
                    PurchaseResult purchaseResult = (PurchaseResult) event.getPayload();
                    // ERROR and CANCELED give different replies, and in both cases the stored
                    // ticket is left untouched.
                    if (PurchaseResult.ERROR == purchaseResult) {
                        sendReply(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, new ActivationStatus(1, 0));
                    } else if (PurchaseResult.CANCELED == purchaseResult) {
                        sendReply(ReplyCmdCode.ACTIVATION_CANCELED, null);
                    } else {
                        String ticket = purchaseResult.toJson();

                        SettingsStore.setSetting(AppSetting.amazonTempTicket, ticket);
                        activatePurchase(ticket);
                    }
                    break;
                case GET_PRODUCT_PRICE:
                    if (!(event.getPayload() instanceof String)) break;
                    SettingsStore.setSetting(AppSetting.activationDefaultProductPrice, (String) event.getPayload());
                    break;
            }
        } else if (result == -4) {
            sendReply(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, new ActivationStatus(1, 0));
        }
    }

    protected void activatePurchase(String ticket) {
        Logger.log(4, AbstractPurchaseActivation.class, new Object[]{"activatePurchaseOnDexter()"});
        // This base step only tells the caller to wait; subclasses send their activation request
        // first and then call it.
        sendReply(ReplyCmdCode.ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION, null);
    }

    private void onActivationFinished(CommandEvent command) {
        ActivationMessage.ActivationResult result = (ActivationMessage.ActivationResult) command.getPayload();

        if ((result.getAddress() == getAddress()) && (result.getResult().getCode() == 0)) {
            SettingsStore.setSetting(AppSetting.amazonTempTicket, null);
        }
    }

    private void sendReply(ReplyCmdCode cmd, Object payload) {
        if (this.callback != null) {
            this.callback.deliverReply(new ReplyEvent(cmd, payload));
        }
    }

    protected abstract String getProductId();
}
