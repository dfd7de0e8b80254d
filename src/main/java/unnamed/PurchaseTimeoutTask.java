/*
 * Deinitialises the owner's billing task when it still exists and more than 299000 ms have passed
 * since the owner's last refresh, so only the latest of several posted timeouts takes effect.
 */
package unnamed;

class PurchaseTimeoutTask implements CallbackScheduler.Callback {

    final InAppPurchaseActivationModule owner;

    PurchaseTimeoutTask(InAppPurchaseActivationModule owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
        if (owner.billingClient != null && System.currentTimeMillis() - owner.lastRefreshTime > 299000L) {
            EventBusFacade.postWithData(owner.billingClient, new BillingRequest(BillingRequest.BillingAction.DEINITIALIZE, null));
        }
    }
}
