/*
 * Mutable holder for one purchase, filled through setters and read by AnalyticsTracker2 when it
 * sends the purchase hit and the AdWords report. Fields that are never set stay null, and price
 * stays 0.0.
 */
package unnamed;

public class PurchaseData {

	private String affiliation;
	private String transactionId;
	private String productName;
	private String productId;
	private String currency;
	/**
	 * Sent both as the item price and as the transaction revenue, with quantity fixed at 1.
	 */
	private double price;

	public void setAffiliation(String affiliation) {

		this.affiliation = affiliation;
	}

	public void setTransactionId(String transactionId) {

		this.transactionId = transactionId;
	}

	public void setProductName(String productName) {

		this.productName = productName;
	}

	public void setProductId(String productId) {

		this.productId = productId;
	}

	public void setCurrency(String currency) {

		this.currency = currency;
	}

	public void setPrice(double price) {

		this.price = price;
	}

	public String getTransactionId() {

		return transactionId;
	}

	public String getProductName() {

		return productName;
	}

	public String getProductId() {

		return productId;
	}

	public double getPrice() {

		return price;
	}

	public String getCurrency() {

		return currency;
	}

	public String getAffiliation() {

		return affiliation;
	}

}
