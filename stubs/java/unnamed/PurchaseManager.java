// Stand-in for the Amazon Appstore billing client, a billing service that can't be had here. It
// reaches no store and answers unpaid: a purchase fails (canceled), no price and no user id come back.
package unnamed;

/**
 * Buys and prices products in the Amazon Appstore and asks it for the user id.
 */
public class PurchaseManager {

    /** The store answers no purchase: it counts as canceled. */
    public PurchaseResult purchase(final String productId) {
        return PurchaseResult.CANCELED;
    }

    /** The product's price text, or null when the store gives none. */
    public String getPrice(final String productId) {
        return null;
    }

    /** The store's user id, or null when the store gives none. */
    public String currentUserId() {
        return null;
    }
}
