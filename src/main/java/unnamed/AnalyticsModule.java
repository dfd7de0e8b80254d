/*
 * Routes analytics commands from the module bus to a lazily built AnalyticsHandler, posting each
 * one as a TypedMessage through EventBusFacade only when the tracker that case needs exists. The
 * handler is built on first use from a product config struct that supplies four Google Analytics
 * tracking ids plus conversion settings, and it is then cached for the module's lifetime. State
 * that must outlive a run is kept in SettingsStore: install date, usage-stats draw, campaign data,
 * last license label, last offer code and the AdWords deep-link visit time. trackAdwordsVisit
 * writes that visit time, a tracked transaction reads it, and the periodic refresh clears it once
 * it is a day old.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.OnAnalyticsTrackException;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.core.module.modules.analytics.TrackListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.LinkedList;
import java.util.Random;

import unnamed.AdWordsTracker.ConversionConfig;
import unnamed.XmlTreeParser.TreeNode;
import unnamed.LicenseManager.LicenseState;

public class AnalyticsModule extends ModuleBase2 {

	/**
	 * Gives code outside this module the lazily created dispatcher; the result is null when the
	 * product config has no analytics struct.
	 */
	public static AnalyticsHandler getDispatcher(AnalyticsModule module) {
		return module.notifyStatusListeners();
	}

	/**
	 * A TrackListener bound to this module; onPipelineInit hands it to Logger only outside debug
	 * mode.
	 */
	private final OnAnalyticsTrackException trackListener;

	private AnalyticsHandler dispatcher = null;

	public AnalyticsModule() {

		trackListener = new TrackListener(this);
	}

	@Override
	protected void onPipelineInit() {

		// An install date of 0 marks the first run: the current time is stored and a
		// unique-installation event is tracked, which also builds the dispatcher on this first
		// call.
		if (SettingsStore.getSetting(AppSetting.installDate) == 0) {
			SettingsStore.setSetting(AppSetting.installDate, System.currentTimeMillis());
			trackStatusEvent(new AnalyticsEvent2(AnalyticsEvent.UNIQUE_INSTALLATION));
		}

		if (!PackageUtils.isDebugMode()) {
			Logger.setTracker(trackListener);
		}

		// The stored draw is read again when the dispatcher is built and passed along with the app
		// tracker.
		if (!SettingsStore.getBooleanSetting(AppSetting.usageStatsAgreement)) {
			// turn on submitting statistics in 10% of cases
			SettingsStore.setSetting(AppSetting.usageStatsAgreement, rollPercent(10));
		}

	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.ANALYTICS;
	}

	/**
	 * Builds and caches the dispatcher on the first call where the config struct exists. When the
	 * struct is absent nothing is cached and null is returned, so every later call looks the
	 * struct up again.
	 */
	private AnalyticsHandler notifyStatusListeners() {

		if (dispatcher == null) {
			TreeNode config = ProductConfigs.getProductConfig().getStruct("acfb82a5-03e3-4e55-8652-a65c0e1277a0");
			if (config != null) {
				Tracker appTracker = createTracker(config.getString("4a85cc6c-460f-453d-9c53-aa1055458dd0"));
				Tracker exceptionTracker = createTracker(config.getString("d82575a8-4490-4fa7-a523-52500c7e8b75"));
				Tracker statisticsTracker = createTracker(config.getString("be8e26b3-af05-4485-aaf1-69f8a7ff5295"));
				Tracker campaignTracker = createTracker(config.getString("66d30b8f-010e-4606-b0b2-ee67f525862a"));

				// Hits queued locally are sent to Google Analytics every 30 seconds.
				GoogleAnalytics.getInstance(ModuleRegistry.getModule(EmsApplication.class)).setLocalDispatchPeriod(30);

				dispatcher = new AnalyticsHandler();
				dispatcher.setAppTracker(appTracker, SettingsStore.getSetting(AppSetting.usageStatsAgreement));

				ConversionConfig campaignConfig = new ConversionConfig(
						config.getString("da6cd693-efb5-469a-96af-80dc4ee0682b"),
						config.getString("ea8cafa2-3827-40f5-ba10-0edec5adb7f9"),
						config.getString("41141e04-8a9e-42fb-bc81-b4f1bf2a472e"));
				dispatcher.setCampaignTracker(campaignTracker, campaignConfig);

				dispatcher.setStatisticsTracker(statisticsTracker);
				dispatcher.setExceptionTracker(exceptionTracker);
				// Campaign data saved earlier by ANALYTICS_SET_CAMPAIGN is replayed into the new
				// dispatcher, with false as the second argument.
				dispatcher.trackCampaign(SettingsStore.getSetting(AppSetting.analyticsCampaignData), false);
			}
		}

		return dispatcher;
	}

	/**
	 * Returns null for an empty id, so the product config can leave any of the four trackers out;
	 * otherwise the tracker is tagged with the string from buildVersionInfo.
	 */
	private Tracker createTracker(String trackingId) {

		Tracker result = null;

		if (!StringUtils.isEmpty(trackingId)) {
			result = GoogleAnalytics.getInstance(ModuleRegistry.getModule(EmsApplication.class)).newTracker(trackingId);
			result.setUseSecure(false);
			result.setAppVersion(buildVersionInfo());
		}

		return result;
	}

	/**
	 * Produces "<version> pc:<product> dc:<device> cc:<customer>", with all three codes taken for
	 * the PREMIUM license state.
	 */
	private String buildVersionInfo() {

		StringBuilder result = new StringBuilder();

		result.append(PackageUtils.getVersionName())
				.append(" pc:")
				.append(ProductConfigs.getProductConfig().getProductCode(LicenseState.PREMIUM))
				.append(" dc:")
				.append(ProductConfigs.getProductConfig().getDeviceCode(LicenseState.PREMIUM))
				.append(" cc:")
				.append(ProductConfigs.getProductConfig().getCustomerCode(LicenseState.PREMIUM));

		return result.toString();
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent event) {

		CmdCode code = event.getCmdCode();

		super.onCommand(channel, event); //logging
		switch (code) {
			case ANALYTICS_TRACK_EVENT:
				trackStatusEvent((AnalyticsEvent2)event.getPayload());
				break;

			case ANALYTICS_TRACK_EVENTS:
				// Events, page views and campaign data need the app or the campaign tracker;
				// exceptions need the exception tracker, and transactions need the campaign
				// tracker.
				if (notifyStatusListeners().hasAppTracker() || notifyStatusListeners().hasCampaignTracker()) {
					EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 3, event.getPayload()));
				}
				break;

			case ANALYTICS_TRACK_PAGE:
				if (notifyStatusListeners().hasAppTracker() || notifyStatusListeners().hasCampaignTracker()) {
					EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 0, event.getPayload()));
				}
				break;

			case ANALYTICS_TRACK_EXCEPTION:
				// Exceptions are gathered only if exceptions tracker is defined
				if (notifyStatusListeners().hasExceptionTracker()) {
					EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 2, event.getPayload()));
				}
				break;

			case ANALYTICS_TRACK_TRANSACTION:
				if (notifyStatusListeners().hasCampaignTracker()) {
					EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 7, event.getPayload()));
					// only if this is purchase through deep-link confirm it
					if (SettingsStore.getSetting(AppSetting.analyticsAppVisitViaAdwordsDeepLink) > 0) {
						trackStatusEvent(new AnalyticsEvent2(AnalyticsEvent.PURCHASE_VIA_ADWORDS_DEEP_LINK));
					}
				}
				break;

			case ANALYTICS_SET_CAMPAIGN:
				if (notifyStatusListeners().hasAppTracker() || notifyStatusListeners().hasCampaignTracker()) {
					String data = (String)event.getPayload();
					SettingsStore.setSetting(AppSetting.analyticsCampaignData, data); // used later to decide wether apply it to newly created tracker
					EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 5, data));
				}
				break;

			case LICENSE_STATE_CHANGED:
			case LICENSE_TYPE_CHANGED_BROADCAST:
				// wait for real status change
				String currentLicenseType = StatusReport.getLicenseLabel();
				// The label is stored before it is posted, and a label equal to the stored one is
				// skipped, so repeated license broadcasts report each change once.
				if (unnamed.LicenseState.hasPendingState() && !currentLicenseType.equals(SettingsStore.getSetting(AppSetting.analyticsActualLicenseType))) {
					SettingsStore.setSetting(AppSetting.analyticsActualLicenseType, currentLicenseType);
					EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 8, currentLicenseType));
				}
				break;

			case BROADCAST_PERIODIC_REFRESH:
				long installDate = SettingsStore.getSetting(AppSetting.installDate);
				// 1000*60*60*24 = 86,400,000 ms, so nothing is dispatched or sampled during the
				// first day after install.
				if ((System.currentTimeMillis() - installDate) > (1000 * 60 * 60 * 24)) {// 1 day
					GoogleAnalytics.getInstance(ModuleRegistry.getModule(EmsApplication.class)).dispatchLocalHits();

					// statistics + sampling (0.02)
					if (notifyStatusListeners().hasStatisticsTracker() && rollPercent(2)) {
						// rollPercent(2) passes for 2 of 100 draws; the payload is a fresh list
						// built from StatusReport.buildStatusList.
						EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 6, buildStatusEntries()));
					}
				}

				// reset the AdWords deep-link visit mark after one day
				long googlePlayVisit = SettingsStore.getSetting(AppSetting.analyticsAppVisitViaAdwordsDeepLink);
				// A value of 0 means no visit is marked; a mark set at time T is cleared by the
				// first refresh after T plus one day.
				if (googlePlayVisit > 0 && (System.currentTimeMillis() - googlePlayVisit) > (1000 * 60 * 60 * 24)) {
					SettingsStore.setSetting(AppSetting.analyticsAppVisitViaAdwordsDeepLink, 0L);
				}
				break;

			case ANALYTICS_PROMOTION_SCREEN_VISITED:
				trackPromotionScreen();
				break;

			case ANALYTICS_APP_VISIT_VIA_ADWORDS_DEEP_LINK:
				trackAdwordsVisit();
				break;
		}
	}

	/**
	 * Track event chosen by user
	 * @param event
	 */
	private void trackStatusEvent(AnalyticsEvent2 event) {

		// Handles both command payloads and events built here (unique installation, deep-link
		// visit, deep-link purchase); an event is dropped when neither the app tracker nor the
		// campaign tracker exists.
		if (notifyStatusListeners().hasAppTracker() || notifyStatusListeners().hasCampaignTracker()) {
			EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 1, event));
		}
	}

	/**
	 * Sends the license label, then the country of the active special offer, which is empty when
	 * no offer is active. It also keeps analyticsLastOfferData in step: a new non-empty code is
	 * stored, and the stored value is emptied once no offer is active.
	 */
	private void trackPromotionScreen() {

		if (notifyStatusListeners().hasCampaignTracker()) {
			EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 9, StatusReport.getLicenseLabel()));

			String offerCode = "";
			CountryFilter activeOffer = (CountryFilter) ModuleBus.sendCommandTo(ModuleAddress.SPECIAL_OFFERS, CmdCode.OFFER_GET_ACTIVE_OFFER).getResult();

			if (activeOffer != null) {
				offerCode = activeOffer.getCountry();
				if (!StringUtils.isEmpty(offerCode) && !offerCode.equals(SettingsStore.getSetting(AppSetting.analyticsLastOfferData))) {
					SettingsStore.setSetting(AppSetting.analyticsLastOfferData, offerCode);
				}
			} else if (SettingsStore.getBooleanSetting(AppSetting.analyticsLastOfferData)) {
				SettingsStore.setSetting(AppSetting.analyticsLastOfferData, ""); // reset offer data in case some time ago offer data existed but not longer
			}
			EventBusFacade.postWithData(notifyStatusListeners(), new TypedMessage((short) 10, offerCode));
		}
	}

	private void trackAdwordsVisit() {

		// The timestamp stored here is what the transaction case checks and what the periodic
		// refresh clears after one day.
		SettingsStore.setSetting(AppSetting.analyticsAppVisitViaAdwordsDeepLink, System.currentTimeMillis()); // mark visit time

		trackStatusEvent(new AnalyticsEvent2(AnalyticsEvent.APP_VISIT_VIA_ADWORDS_DEEP_LINK));
	}

	/**
	 * nextInt(100) yields 0 to 99, so rollPercent(10) is true for the ten values 0 to 9.
	 */
	private boolean rollPercent(int percent) {

		Random generator = new Random();
		generator.setSeed(System.currentTimeMillis());
		return generator.nextInt(100) < percent;
	}

	/**
	 * Copies the StatusReport list into a LinkedList for the statistics message.
	 */
	private LinkedList<AnalyticsEvent2> buildStatusEntries() {

		LinkedList<AnalyticsEvent2> result = new LinkedList<AnalyticsEvent2>();

		result.addAll(StatusReport.buildStatusList());

		return result;
	}
}
