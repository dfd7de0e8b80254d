package unnamed;

public class BillingHandler extends ValidatedTask {
    private PurchaseManager billing = new PurchaseManager();

    @Override
    protected boolean accept(Object o) {
        return setListener((BillingRequest) o);
    }

    /**
     * Replaces the request payload in place with the billing result; other request types leave it
     * untouched. Always reports the message as handled.
     */
    protected boolean setListener(BillingRequest request) {
        switch (request.type) {
        case PURCHASE_PRODUCT:
            // Payload must be a String on entry for both request types.
            request.payload = billing.purchase((String) request.payload);
            break;
        case GET_PRODUCT_PRICE:
            request.payload = billing.getPrice((String) request.payload);
            break;
        }
        return true;
    }

    public static class BillingRequest {
        private RequestType type;
        private Object payload;

        public BillingRequest(RequestType type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        public RequestType getType() {
            return this.type;
        }

        public Object getPayload() {
            return this.payload;
        }

        public enum RequestType {
            PURCHASE_PRODUCT,
            GET_PRODUCT_PRICE;
        }
    }
}
