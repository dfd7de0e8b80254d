package unnamed;

/**
 * Billing instruction pairing an action fixed at construction with an untyped payload that
 * setPayload can replace later.
 */
public class BillingRequest {
    private BillingAction action;
    private Object payload;

    public BillingRequest(BillingAction action, Object payload) {
        this.action = action;
        this.payload = payload;
    }

    public BillingAction getAction() {
        return action;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public enum BillingAction {
        INITIALIZE,
        DEINITIALIZE,
        GET_UNCONSUMED_PURCHASES,
        CONSUME_PURCHASE,
        GENERATE_PURCHASE_REQUEST,
        GET_PRODUCTS_PRICE
    }
}
