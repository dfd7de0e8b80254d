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

	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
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

	public String getDeveloperPayload() {
		return data.optString("developerPayload");
	}

	public String getTicket() {
		return originalJson;
	}

	@Override
	public String toString() {
		return "Purchase " + originalJson;
	}
}
