/*
 * Carries the result of a purchase as four strings and can render them as a JSON object. CANCELED
 * and ERROR are shared instances whose token field holds that word and whose other fields are
 * null.
 */
package unnamed;

public class PurchaseResult {

    public static final PurchaseResult CANCELED = new PurchaseResult("CANCELED", null, null, null);
    public static final PurchaseResult ERROR = new PurchaseResult("ERROR", null, null, null);

    private String purchaseToken;
    private String userId;
    private String productId;
    private String price;

    public PurchaseResult(String purchaseToken, String userId, String productId, String price) {
        this.purchaseToken = purchaseToken;
        this.userId = userId;
        this.productId = productId;
        this.price = price;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String toJson() {
        // Values are placed between quotes as given, in the fixed key order token, userId,
        // productId, price.
        return StringUtils.format("{\"purchaseToken\":\"%1$s\", \"userId\":\"%2$s\", " +
                        "\"productId\":\"%3$s\", \"price\":\"%4$s\"}",
            getPurchaseToken(), getUserId(), getProductId(), getPrice());
    }
}
