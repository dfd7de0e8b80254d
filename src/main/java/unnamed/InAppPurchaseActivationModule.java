/*
 * Runs an in-app purchase as a chain of asynchronous requests: each BillingRequest is posted to
 * the billing task, and postResult receives the outcome and posts the next step.
 * ACTIVATION_ACTIVATE starts with INITIALIZE and then looks for an unconsumed purchase of this
 * package before generating a new purchase request and launching its flow, whose result returns as
 * ACTIVATION_GOOGLE_PLAY_CONFIRMATION_RESULT. A verified purchase goes to activatePurchase, which
 * subclasses extend to send the license activation request. The matching
 * LICENSE_ACTIVATION_FINISHED_BROADCAST consumes the purchase, after which the billing task is
 * deinitialised. The task is created lazily, and every access re-arms a five-minute idle timeout.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.List;

/**
 * Base class for in-app purchase activation - hides details of activation via Google Billing API.
 */
public abstract class InAppPurchaseActivationModule extends ModuleBase2 implements AbstractTask.TaskResultListener {

    /**
     * Created lazily by getBillingClient and reset to null only after a successful DEINITIALIZE;
     * it is package-visible so PurchaseTimeoutTask can read it.
     */
    BillingTask billingClient;
    /**
     * Channel of the last ACTIVATION_ACTIVATE; every UI reply goes through it, and sendReply drops
     * replies while it is null.
     */
    private ModuleChannel replyChannel;
    /**
     * Request returned by GENERATE_PURCHASE_REQUEST. Its name must equal the confirmed purchase's
     * developer payload, and its callback supplies the product details passed to reportPurchase.
     */
    private PendingRequest buyIntent;
    /**
     * Product of the current ACTIVATION_ACTIVATE; confirmed purchases must carry its resource key,
     * and it is cleared after a normal consumption.
     */
    private LicenseType product;
    /**
     * Set when activation fails with detail 21112, so that the next CONSUME_PURCHASE result
     * restarts the flow with INITIALIZE instead of ending it.
     */
    private boolean retryInit;
    /**
     * Time of the last billing task access, compared by PurchaseTimeoutTask against its 299000 ms
     * limit.
     */
    long lastRefreshTime;
    /**
     * Purchase waiting for the license activation result; it is what CONSUME_PURCHASE sends once
     * that result arrives.
     */
    private Purchase pendingPurchase = null;

    protected abstract LicenseType getDefaultProduct();

    /**
     * Falls back to the default product when the payload is null, an empty string, or a key that
     * LicenseType.fromKey does not map; for example, a null payload yields getDefaultProduct().
     */
    private LicenseType resolveProduct(CommandEvent command) {
        LicenseType premProduct = getDefaultProduct();
        if (command.getPayload() != null) {
            String premName = (String) command.getPayload();
            if (!StringUtils.isEmpty(premName)) {
                LicenseType productFromPayload = LicenseType.fromKey(premName);
                if (productFromPayload != null) {
                    premProduct = productFromPayload;
                }
            }
        }
        return premProduct;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        switch (command.getCmdCode()) {
            case ACTIVATION_ACTIVATE:
                // Channel and product are set before INITIALIZE, because the later billing steps
                // reply through the channel and request this product.
                replyChannel = channel;
                product = resolveProduct(command);
                EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.INITIALIZE, null)); // request start of the purchase
                break;

            case LICENSE_ACTIVATION_FINISHED_BROADCAST:
                onLicenseActivationFinished(command);
                break;

            case BROADCAST_UPDATE_PRODUCT_PRICE:
                // Prices are fetched for all product keys, and only while the module's status is
                // DEFAULT.
                if (computeStatus() == ProtectionState.DEFAULT) {
                    //update all in app product prices
                    EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.GET_PRODUCTS_PRICE, LicenseType.getAllKeys()));
                }
                break;

            case ACTIVATION_GOOGLE_PLAY_CONFIRMATION_RESULT:
                // parse the response
                Purchase purchase = InAppBillingHelper.parsePurchaseResult(command.getPayload(), ProductConfigs.getProductConfig().billingPublicKey);
                // the purchase must match the requested product and the pending request
                if (purchase == null || !purchase.getProductId().equals(product.getResourceKey())
                        || !purchase.getDeveloperPayload().equals(buyIntent.getName())) {
                    // An unparseable or mismatching confirmation is replied as canceled, and the
                    // billing task is shut down without activating anything.
                    sendReply(ReplyCmdCode.ACTIVATION_CANCELED, null);
                    EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.DEINITIALIZE, null));
                    break;
                }
                activatePurchase(purchase);
                break;
        }
        // The base class sees every command after the handling above, including those this switch
        // ignores.
        super.onCommand(channel, command);
    }

    /**
     * Every call, not just the first, posts a new timeout and refreshes lastRefreshTime, so each
     * billing step extends the idle window.
     */
    private BillingTask getBillingClient () {
        if (billingClient == null) {
            billingClient = new BillingTask(ProductConfigs.getProductConfig().billingPublicKey, "inapp");
            billingClient.setListener(this);
        }

        scheduleTimeout();
        return billingClient;
    }

    private void scheduleTimeout() {
        // Only the timeout posted by the latest access can find the client idle. For example, with
        // accesses at 0 s and 100 s, the first callback fires at 300 s, only 200 s after the last
        // refresh, and does nothing. The second fires at 400 s and deinitialises the client.
        CallbackScheduler.postCallback(new PurchaseTimeoutTask(this), 300000);
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void postResult(int status, Object result) {
        BillingRequest request = (BillingRequest) result;
        // Status 0 is handled as success and status 1 as failure; any other status is ignored.
        if (status == 0) {
            switch (request.getAction()) {
                case DEINITIALIZE:
                    // Clearing the reference lets the next getBillingClient call build a fresh
                    // task.
                    billingClient = null;
                    break;
                case INITIALIZE:
                    EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.GET_UNCONSUMED_PURCHASES, null));
                    break;
                case GENERATE_PURCHASE_REQUEST:
                    buyIntent = (PendingRequest) request.getPayload();
                    // launch the resulting PendingIntent to fire the purchase flow - will result in a call to onCommand() - CmdCode.ACTIVATION_GOOGLE_PLAY_CONFIRMATION_RESULT
                    ExternalIntentLauncher.startActivityForSender(buyIntent.getPendingIntent().getIntentSender(), getAddress(), CmdCode.ACTIVATION_GOOGLE_PLAY_CONFIRMATION_RESULT);
                    break;
                case CONSUME_PURCHASE:
                    if (retryInit) {
                        // start the purchase flow again after consuming
                        EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.INITIALIZE, null));
                        retryInit = false;
                        break;
                    }
                    // This is the normal end of a purchase: the pending state is cleared and the
                    // billing task is shut down.
                    pendingPurchase = null;
                    product = null;
                    EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.DEINITIALIZE, null));
                    break;
                case GET_PRODUCTS_PRICE:
                    // A non-list payload is ignored, leaving the stored price list as it was.
                    if (request.getPayload() instanceof List) {
                        List<ProfileEntry> prices = (List<ProfileEntry>) request.getPayload();
                        // The stored list is rebuilt in the order received, and only the entry
                        // named after the default product's key also updates the default price
                        // setting.
                        SettingsStore.clearList(AppSetting.activationAllProductsPriceList);
                        for (ProfileEntry price : prices) {
                            SettingsStore.addListItem(AppSetting.activationAllProductsPriceList, price);
                            if (price.getName().equals(getDefaultProduct().getResourceKey())) {
                                SettingsStore.setSetting(AppSetting.activationDefaultProductPrice, price.getValue());
                            }
                        }
                        ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.PRICES_FOR_IN_APP_PURCHASES_LOADED);
                    }
                    break;
                case GET_UNCONSUMED_PURCHASES:
                    List<Purchase> purchases = (List<Purchase>) request.getPayload();
                    // an unconsumed purchase of this package is activated before a new one is requested
                    Purchase pendingPurchase = null;
                    for (Purchase p : purchases) {
                        if (PackageUtils.getOwnPackageName().equals(p.getPackageName())) {
                            pendingPurchase = p;
                            break;
                        }
                    }
                    if (pendingPurchase != null) {
                        activatePurchase(pendingPurchase);
                    } else {
                        EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.GENERATE_PURCHASE_REQUEST, product));
                    }
                    break;
            }
        } else if (status == 1) {
            // An INITIALIZE failure maps to error code 3 and any other failed step to code 1; for
            // example, a failed GENERATE_PURCHASE_REQUEST replies code 1.
            int activationErrorCode = (request.getAction() == BillingRequest.BillingAction.INITIALIZE) ? 3 : 1;
            sendReply(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, new ActivationStatus(activationErrorCode, 0));
        }
    }

    /**
     * Subclasses send the activation request and then call this. The purchase is kept so the
     * activation broadcast can have it consumed.
     */
    protected void activatePurchase(Purchase purchase) {
        this.pendingPurchase = purchase;
        Logger.log(4, InAppPurchaseActivationModule.class, new Object[]{"activatePurchaseOnDexter purchase:", purchase});
        sendReply(ReplyCmdCode.ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION, null);
    }

    private void onLicenseActivationFinished(CommandEvent command) {
        ActivationMessage.ActivationResult result = (ActivationMessage.ActivationResult) command.getPayload();
        // Only results of requests sent with this module's address are handled here.
        if (result.getAddress() == getAddress()) {
            if (result.getResult().getCode() == 0) {
                EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.CONSUME_PURCHASE, pendingPurchase));
                reportPurchase(buyIntent.getCallback(), pendingPurchase);
            }
            else if (result.getResult().getDetail() == 21112) {
                retryInit = true;
                EventBusFacade.postWithData(getBillingClient(), new BillingRequest(BillingRequest.BillingAction.CONSUME_PURCHASE, pendingPurchase));
            }
        }
    }

    protected void reportPurchase(ProductDetails details, Purchase purchase) {
        // can be overridden to track purchase events
    }

    private void sendReply(ReplyCmdCode cmdCode, Object payload) {
        if (replyChannel != null) {
            replyChannel.deliverReply(new ReplyEvent(cmdCode, payload));
        }
    }
}
