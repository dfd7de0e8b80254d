/*
 * Wraps one Google Analytics Tracker and mirrors purchases, events and referrers to an
 * AdWordsTracker. A null tracker disables the wrapper: every public method checks isEnabled first
 * and does nothing otherwise. Between calls it caches the current promotion, screen, user
 * dimension and campaign. A purchase hit therefore carries the promotion, dimension and referrer
 * set earlier. The promotion screen view is sent only when the user leaves that screen without
 * pressing the purchase button.
 */
package unnamed;

import com.quanorix.ems2.core.EmsApplication;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import unnamed.AdWordsTracker.ConversionConfig;

public class AnalyticsTracker2 {
	
	/**
	 * Pairs a promotion name with a Promotion carrying that name; setPromotionData2 compares the
	 * name to avoid rebuilding it for unchanged data.
	 */
	public static class PromotionData {
		
		public String name;
		
		public Promotion promotion;
		
		public PromotionData(String contentName) {
			
			this.name = contentName;
			
			this.promotion = new Promotion();
			this.promotion.setName(contentName);
		}
	}
	

	// cached data
	protected PromotionData promotion;
	/**
	 * promotionClicked is set by a purchase-button click and cleared by trackScreen; currentScreen
	 * holds the last name passed to trackScreen.
	 */
	protected boolean promotionClicked;
	protected String currentScreen;
	protected String customDimension;
	protected String campaign;
	
	private final Tracker tracker;
	
	/**
	 * Created only when the tracker is non-null, and used only behind isEnabled.
	 */
	protected AdWordsTracker hitSender;

	public AnalyticsTracker2(Tracker tracker, ConversionConfig conversionConfig) {
		this.tracker = tracker;
		// An enabled tracker collects the advertising id, keeps 100 percent of hits and sends over
		// a secure connection.
		if (isEnabled()) {
			this.tracker.enableAdvertisingIdCollection(true);
			this.tracker.setSampleRate(100.0);
			this.tracker.setUseSecure(true);
			hitSender = new AdWordsTracker(ModuleRegistry.getModule(EmsApplication.class), conversionConfig);
		}
	}

	/**
	 * Track action that happened under a category
	 * @param actionId - label of the action
	 */
	public void trackEvent(String actionId) {

		if (isEnabled()) {
			// The action id is sent as custom dimension 2 and is also reported to AdWords as a
			// license.
			EventBuilder event = new EventBuilder().setCustomDimension(2, actionId);

			tracker.send(event.build());
			hitSender.reportLicense(actionId);
		}
	}

	/**
	 * Set dimension to the user status
	 * @param actionId - label of the action
	 */
	public void setUserDimension(String actionId) {

		if (isEnabled()) {
			// Kept only for purchases, where sendPurchase sends it as custom dimension 1.
			customDimension = actionId;
		}
	}

	/**
	 * Track purchase for selected tracker
	 * @param purchaseData - wrapped purchase details
	 */
	public void trackPurchase(PurchaseData purchaseData) {

		if (isEnabled()) {
			// Send this on GA tracker
			sendPurchase(purchaseData);

			// Send to Adwords tracker
			hitSender.reportPurchase(purchaseData);
		}
	}

	/**
	 * Builds one product with quantity 1 and uses the price as both item price and transaction
	 * revenue. The cached promotion is attached and then cleared, so it counts toward at most one
	 * purchase.
	 */
	private void sendPurchase(PurchaseData purchaseData) {

		Product product = new Product()
				.setId(purchaseData.getProductId())
				.setName(purchaseData.getProductName())
				.setPrice(purchaseData.getPrice())
				.setQuantity(1);

		ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
				.setTransactionId(purchaseData.getTransactionId())
				.setTransactionAffiliation(purchaseData.getAffiliation())
				.setTransactionRevenue(purchaseData.getPrice())
				.setProductActionList("Promotion_screen");

		EventBuilder eventBuilder = new EventBuilder()
				.addProduct(product)
				.setCustomDimension(1, customDimension)
				.setProductAction(productAction);

		if (!StringUtils.isEmpty(campaign)) {
			eventBuilder.setCampaignParamsFromUrl(campaign);
		}
		if (promotion != null) {
			eventBuilder.addPromotion(promotion.promotion);
			promotion = null;
		}

		// The currency is set on the tracker itself, so it also stays on the hits sent after this
		// one.
		tracker.set("&cu", purchaseData.getCurrency());
		tracker.send(eventBuilder.build());
		Logger.log(4, AnalyticsTracker2.class, new Object[]{" trackPurchaseProduct()"});
	}

	public void trackAction2(AnalyticsEvent2 action2) {

		if (isEnabled()) {
			// The purchase button becomes a product click; other events are sent only when their
			// source is SALES_EVENT, and all the rest are ignored.
			if (action2.equals(AnalyticsEvent.GP_PURCHASE_BUTTON)) {
				trackProductClick2();
			} else if (action2.getSource() == EntryCategory.SALES_EVENT) {
				tracker.send(new EventBuilder().
						setCategory(action2.getCategory()).
						setAction(action2.getAction()).
						setLabel(action2.getLabel()).
						setValue(action2.getValue()).build());
				Logger.log(4, AnalyticsTracker2.class, new Object[]{" trackAction() ", action2.getAction()});
			}
		}
	}

	/**
	 * Track real activity (what _is_ now, not what user has done/chosen to set)
	 * @param screenName
	 */
	public void trackScreen(String screenName) {

		if (isEnabled()) {
			// Trace for screens A, Promotion_screen, B: the promotion screen only becomes
			// currentScreen. Moving on to B then sends a Promotion_screen view unless a purchase
			// click set promotionClicked in between, and the flag is cleared either way.
			if ("Promotion_screen".equals(screenName)) { // sent Promo screen
				if (promotionClicked) {
					promotionClicked = false;
				}
			} else if ("Promotion_screen".equals(currentScreen)) { // previous screen was Promo screen
				if (!promotionClicked) {
					sendScreenView("Promotion_screen");
				}
				promotionClicked = false;
			}
			currentScreen = screenName;
		}
	}

	private void sendScreenView(String screenName) {

		// The screen name is set only for this hit and reset to null after sending, so later hits
		// do not carry it.
		tracker.setScreenName(screenName);
		ScreenViewBuilder screenViewbuilder = new ScreenViewBuilder();
		screenViewbuilder.setProductAction(new ProductAction(ProductAction.ACTION_DETAIL));
		if (promotion != null) {
			screenViewbuilder.setPromotionAction("view");
			screenViewbuilder.addPromotion(promotion.promotion);
		}

		tracker.send(screenViewbuilder.build());
		Logger.log(4, AnalyticsTracker2.class, new Object[]{" trackProductScreen() ", screenName});
		tracker.setScreenName(null);
	}

	/**
	 * Track click on the purchase button
	 */
	private void trackProductClick2() {

		// The flag tells trackScreen to skip the promotion screen view when the user leaves that
		// screen.
		promotionClicked = true;
		EventBuilder eventBuilder = new EventBuilder();
		eventBuilder.setProductAction(new ProductAction(ProductAction.ACTION_ADD));
		if (promotion != null) {
			eventBuilder.setPromotionAction("click").addPromotion(promotion.promotion);
		}
		tracker.send(eventBuilder.build());
		Logger.log(4, AnalyticsTracker2.class, new Object[]{" trackProductClick()"});
	}

	/*
	 * Track campaign data
	 */
	public void setCampaign2(String referrer, boolean sendReferrer) {

		// Empty referrers are ignored. The referrer is always cached for later purchases, while
		// the campaign-install event and the AdWords registration happen only when sendReferrer is
		// true.
		if (isEnabled() && !StringUtils.isEmpty(referrer)) {
			campaign = referrer;
			if (sendReferrer) {
				AnalyticsEvent2 action2 = new AnalyticsEvent2(AnalyticsEvent.INSTALLED_FROM_CAMPAIGN, referrer);

				tracker.send(new EventBuilder().
						setCampaignParamsFromUrl(referrer).
						setCategory(action2.getCategory()).
						setAction(action2.getAction()).
						setLabel(action2.getLabel()).
						build());
				hitSender.registerReferrer(referrer);

				Logger.log(4, AnalyticsTracker2.class, new Object[]{" setCampaign() ", referrer});
			}
		}
	}

	public void setPromotionData2(String promotionData) {

		if (isEnabled()) {
			// Empty data clears the promotion, the same name keeps the existing object, and a new
			// name replaces it.
			if (StringUtils.isEmpty(promotionData)) {
				promotion = null;
			} else if (promotion == null || !promotion.name.equals(promotionData)) {
				promotion = new PromotionData(promotionData);
				Logger.log(4, AnalyticsTracker2.class, new Object[]{" setPromotionData() ", promotionData});
			}
		}
	}

	protected boolean isEnabled() {
		return (tracker != null);
	}
}
