// Stand-in for the Amazon Appstore in-app purchasing API (com.amazon.inapp.purchasing), which no
// registry here serves. It reaches no store: every request is answered FAILED (see PurchasingManager).
package com.amazon.inapp.purchasing;

import java.util.Set;

/** Starts store requests; the answer goes to the registered observer, here at once and FAILED. */
public final class PurchasingManager {
	private static PurchasingObserver observer;
	private static int lastId;

	private PurchasingManager() {
	}

	public static void registerObserver(PurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	/** No store: the purchase fails and nothing is bought. */
	public static String initiatePurchaseRequest(String sku) {
		String id = nextId();
		if (observer != null) {
			observer.onPurchaseResponse(new PurchaseResponse(id, null, null, PurchaseResponse.PurchaseRequestStatus.FAILED));
		}
		return id;
	}

	/** No store: no item data. */
	public static String initiateItemDataRequest(Set<String> skus) {
		String id = nextId();
		if (observer != null) {
			observer.onItemDataResponse(new ItemDataResponse(id, null, ItemDataResponse.ItemDataRequestStatus.FAILED));
		}
		return id;
	}

	/** No store: no user id. */
	public static String initiateGetUserIdRequest() {
		String id = nextId();
		if (observer != null) {
			observer.onGetUserIdResponse(new GetUserIdResponse(id, GetUserIdResponse.GetUserIdRequestStatus.FAILED, null));
		}
		return id;
	}

	private static synchronized String nextId() {
		return String.valueOf(++lastId);
	}
}
