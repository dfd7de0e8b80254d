package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Carries out billing requests on the in-app billing service and hands each request back with its
 * answer as payload: result 0 when the service did it, 1 when not.
 */
public class BillingTask extends ValidatedTask<BillingRequest> {
	private final InAppBillingHelper helper = new InAppBillingHelper();
	private final String publicKey;
	private final String itemType;

	public BillingTask(String publicKey, String itemType) {
		this.publicKey = publicKey;
		this.itemType = itemType;
	}

	@Override
	protected boolean accept(BillingRequest request) {
		switch (request.getAction()) {
		case INITIALIZE:
			return helper.isBillingSupported(itemType);
		case DEINITIALIZE:
			helper.disconnect();
			return true;
		case GET_UNCONSUMED_PURCHASES:
			request.setPayload(helper.getPurchases(itemType, publicKey));
			return true;
		case CONSUME_PURCHASE:
			return helper.consumePurchase((Purchase) request.getPayload());
		case GENERATE_PURCHASE_REQUEST:
			LicenseType product = (LicenseType) request.getPayload();
			PendingRequest pending = helper.requestPurchaseIntent(product, itemType);
			if (pending != null) {
				// the product's details go with the request for the report after the activation
				List<ProductDetails> details = helper.getSkuDetails(Collections.singletonList(product.getResourceKey()), itemType);
				pending.setCallback(details.isEmpty() ? null : details.get(0));
			}
			request.setPayload(pending);
			return pending != null;
		case GET_PRODUCTS_PRICE:
			List<ProfileEntry> prices = new ArrayList<ProfileEntry>();
			for (ProductDetails details : helper.getSkuDetails((List<String>) request.getPayload(), itemType)) {
				prices.add(new ProfileEntry(details.getProductId(), details.getPrice(), 0));
			}
			request.setPayload(prices);
			return true;
		}
		return false;
	}
}
