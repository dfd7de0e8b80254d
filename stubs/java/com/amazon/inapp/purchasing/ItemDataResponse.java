// Stand-in for the Amazon Appstore in-app purchasing API (com.amazon.inapp.purchasing), which no
// registry here serves. It reaches no store: every request is answered FAILED (see PurchasingManager).
package com.amazon.inapp.purchasing;

import java.util.Map;

/** The answer to an item data request: the items by SKU. */
public class ItemDataResponse {
	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

	private final String requestId;
	private final Map<String, Item> itemData;
	private final ItemDataRequestStatus status;

	public ItemDataResponse(String requestId, Map<String, Item> itemData, ItemDataRequestStatus status) {
		this.requestId = requestId;
		this.itemData = itemData;
		this.status = status;
	}

	public String getRequestId() {
		return requestId;
	}

	public Map<String, Item> getItemData() {
		return itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus() {
		return status;
	}
}
