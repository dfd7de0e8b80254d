// Stand-in for the Amazon Appstore in-app purchasing API (com.amazon.inapp.purchasing), which no
// registry here serves. It reaches no store: every request is answered FAILED (see PurchasingManager).
package com.amazon.inapp.purchasing;

/** A store item with its SKU and price text. */
public class Item {
	private final String sku;
	private final String price;

	public Item(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}
}
