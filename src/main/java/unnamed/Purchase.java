package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play billing purchase: the signed purchase data as the store returned it, with the fields the
 * activation reads from it. The original data is the market ticket sent to the activation server.
 */
public class Purchase {
	private final String originalJson;
	private final JSONObject data;
	private final String signature;

	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
		JSONObject parsed;
		try {
			parsed = new JSONObject(originalJson);
		} catch (JSONException e) {
			Logger.log(16, Purchase.class, "purchase data not readable", e);
			parsed = new JSONObject();
		}
		this.data = parsed;
	}

	public String getProductId() {
		return data.optString("productId");
	}

	public String getToken() {
		return data.optString("token", data.optString("purchaseToken"));
	}

	public String getPackageName() {
		return data.optString("packageName");
	}

	public String getDeveloperPayload() {
		return data.optString("developerPayload");
	}

	public String getTicket() {
		return originalJson;
	}

	/** The store's signature of the purchase data. */
	public String getFingerprint() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase " + originalJson;
	}
}
