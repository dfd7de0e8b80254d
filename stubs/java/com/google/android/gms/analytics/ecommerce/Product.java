// Stand-in for com.google.android.gms.analytics.ecommerce.Product of Google Play services, which no
// registry here serves.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/** A product of an ecommerce hit. */
public class Product {
	private final Map<String, String> params = new HashMap<String, String>();

	private Product put(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
		return this;
	}

	public Product setId(String id) {
		return put("id", id);
	}

	public Product setName(String name) {
		return put("nm", name);
	}

	public Product setPrice(double price) {
		return put("pr", String.valueOf(price));
	}

	public Product setQuantity(int quantity) {
		return put("qt", String.valueOf(quantity));
	}

	/** The product's parameters, each key starting with the prefix (such as "&pr1"). */
	public Map<String, String> toParams(String prefix) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			result.put(prefix + entry.getKey(), entry.getValue());
		}
		return result;
	}
}
