/*
 * Parses one product's JSON text into read-only fields: id, type, price text, title, description,
 * price in micros and currency code. Missing keys come back from optString as empty strings. If
 * the text is not valid JSON, the exception is printed and every field keeps its default: null for
 * the strings and 0 for the micro amount.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails {

    private String productId;
    private String type;
    private String price;
    private String title;
    private String description;

    private int priceAmountMicros;
    private String priceCurrencyCode;

    public ProductDetails(String productJson) {

        try {
            JSONObject data = new JSONObject(productJson);


            productId = data.optString("productId");
            type = data.optString("type");
            price = data.optString("price");
            title = data.optString("title");
            description = data.optString("description");

            // The micros value is read as a string, converted with a 0 default, then narrowed to
            // int.
            priceAmountMicros = (int) StringUtils.toLongOrDefault(data.optString("price_amount_micros"), 0L);
            priceCurrencyCode = data.optString("price_currency_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getType() {
        return type;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public int getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return String.format("%s; %s; %s; %s; %s", productId, title, description, price, type);
    }
}
