// Stand-in for com.google.android.gms.analytics.HitBuilders of Google Play services, which no registry
// here serves.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.HashMap;
import java.util.Map;

/** Builders of the parameter maps that {@link Tracker#send} takes. */
public class HitBuilders {

	/** Parameters that every kind of hit can carry. */
	protected static class HitBuilder<T extends HitBuilder<T>> {
		private final Map<String, String> map = new HashMap<String, String>();
		private int products;
		private int promotions;

		@SuppressWarnings("unchecked")
		protected T set(String key, String value) {
			if (value != null) {
				map.put(key, value);
			}
			return (T) this;
		}

		public T setCustomDimension(int index, String dimension) {
			return set("&cd" + index, dimension);
		}

		public T setCampaignParamsFromUrl(String url) {
			return set("&cp", url);
		}

		public T addProduct(Product product) {
			products++;
			map.putAll(product.toParams("&pr" + products));
			return set("&prc", String.valueOf(products));
		}

		public T setProductAction(ProductAction action) {
			map.putAll(action.toParams());
			return set("&pa", action.getAction());
		}

		public T addPromotion(Promotion promotion) {
			promotions++;
			return set("&promo" + promotions + "nm", promotion.getName());
		}

		public T setPromotionAction(String action) {
			return set("&promoa", action);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(map);
		}
	}

	/** An event hit. */
	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			set("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			return set("&ec", category);
		}

		public EventBuilder setAction(String action) {
			return set("&ea", action);
		}

		public EventBuilder setLabel(String label) {
			return set("&el", label);
		}

		public EventBuilder setValue(long value) {
			return set("&ev", String.valueOf(value));
		}
	}

	/** A screen view hit; the screen name comes from the tracker. */
	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
		public ScreenViewBuilder() {
			set("&t", "screenview");
		}
	}

	/** An exception hit. */
	public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
		public ExceptionBuilder() {
			set("&t", "exception");
		}

		public ExceptionBuilder setDescription(String description) {
			return set("&exd", description);
		}

		public ExceptionBuilder setFatal(boolean fatal) {
			return set("&exf", fatal ? "1" : "0");
		}
	}
}
