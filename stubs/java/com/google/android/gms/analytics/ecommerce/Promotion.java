// Stand-in for com.google.android.gms.analytics.ecommerce.Promotion of Google Play services, which no
// registry here serves.
package com.google.android.gms.analytics.ecommerce;

/** A promotion shown or clicked in an ecommerce hit. */
public class Promotion {
	private String name;

	public Promotion setName(String name) {
		this.name = name;
		return this;
	}

	public String getName() {
		return name;
	}
}
