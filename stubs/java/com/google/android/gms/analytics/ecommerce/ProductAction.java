// Stand-in for com.google.android.gms.analytics.ecommerce.ProductAction of Google Play services, which
// no registry here serves.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** What was done with the products of an ecommerce hit. */
public class ProductAction {
	public static final String ACTION_ADD = "add";
	public static final String ACTION_DETAIL = "detail";
	public static final String ACTION_PURCHASE = "purchase";

	private final String action;
	private final Map<String, String> params = new HashMap<String, String>();

	public ProductAction(String action) {
		this.action = action;
	}

	private ProductAction put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
		return this;
	}

	public ProductAction setTransactionId(String transactionId) {
		return put("&ti", transactionId);
	}

	public ProductAction setTransactionAffiliation(String affiliation) {
		return put("&ta", affiliation);
	}

	public ProductAction setTransactionRevenue(double revenue) {
		return put("&tr", String.valueOf(revenue));
	}

	public ProductAction setProductActionList(String list) {
		return put("&pal", list);
	}

	public String getAction() {
		return action;
	}

	public Map<String, String> toParams() {
		return new HashMap<String, String>(params);
	}
}
