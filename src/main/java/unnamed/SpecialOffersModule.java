/*
 * Keeps at most one special offer built from tag-container values, decides whether it applies to
 * this device's country, license and the current time, and drives two notifications from it. Offer
 * data arrives through a tag broadcast into applyOfferData, which builds a CountryFilter, asks all
 * modules to reload prices and calls refreshOfferState. refreshOfferState is the hub that is
 * re-run on license changes, price loads, scheduled checks and setting changes. Per-offer progress
 * (name, notification state, displayed flag) lives in SettingsStore and is reset whenever a
 * different offer name becomes active. While priceUpdatePending is set, the discount notification
 * is held back until PRICES_FOR_IN_APP_PURCHASES_LOADED clears it.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.entities.OfferNotificationState;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import unnamed.CountryFilter.FilterMode;
import unnamed.NotificationHelper.NotificationCallback;
import unnamed.NotificationManager2.QueueEntry;

public class SpecialOffersModule extends ModuleBase2 implements ModuleEventListener {
    /**
     * The last valid offer parsed from tag data, or null. It stays set outside its date range and
     * is filtered out by notifyStatusListeners.
     */
    private CountryFilter activeOffer;
    /**
     * Set by requestPriceUpdate and cleared when prices arrive. While it is true,
     * updateNotification shows nothing, so the discount is not computed before the new prices have
     * loaded.
     */
    private boolean priceUpdatePending = false;

    /**
     * Callbacks passed to NotificationHelper: the first for the discount notification (id 2), the
     * second for the standalone offer notification (id 3).
     */
    private NotificationCallback notificationCallback = new SpecialOfferNotificationListener(this);
    private NotificationCallback standaloneCallback = new StandaloneOfferListener(this);

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.SPECIAL_OFFERS;
    }

    @Override
    protected void onPipelineInit() {
        super.onPipelineInit();

        // Registers for changes of these two settings; they arrive in onSettingChanged and re-run
        // refreshOfferState.
        SettingsStore.setComponentSetting(AppSetting.offersNotificationsEnabled, this);
        SettingsStore.setComponentSetting(AppSetting.startupWizardCompleted, this);
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        final CmdCode cmdCode = command.getCmdCode();
        if (cmdCode == CmdCode.BROADCAST_GOOGLE_TAGS_CONFIGURATION_CHANGED) {
            applyOfferData((TagContainerResult) command.getPayload());
        } else if (cmdCode == CmdCode.OFFER_CHECK_OFFER_STATE || cmdCode == CmdCode.LICENSE_TYPE_CHANGED_BROADCAST) {
            refreshOfferState();
        } else if (cmdCode == CmdCode.OFFER_GET_ACTIVE_OFFER) {
            // The result is the current offer only when it applies now, otherwise null.
            command.setResult(notifyStatusListeners());
        } else if (cmdCode == CmdCode.PRICES_FOR_IN_APP_PURCHASES_LOADED) {
            // Prices are now loaded, so clearing the flag lets the refresh show the discount
            // notification that was held back.
            priceUpdatePending = false;
            refreshOfferState();
        } else if (cmdCode == CmdCode.BUY_PREMIUM_SCREEN_VISITED) {
            onBuyPremiumVisited();
        } else if (cmdCode == CmdCode.SHOULD_FORCE_BUY_PREMIUM_PAGE) {
            // Forces the buy-premium page only for an offer that applies now and has not yet been
            // marked displayed; onBuyPremiumVisited sets that mark.
            boolean result = notifyStatusListeners() != null && !SettingsStore.getSetting(AppSetting.offersCurrentOfferDisplayed);
            command.setResult(result);
        } else {
            // Only commands not handled above reach the base class here.
            super.onCommand(channel, command);
        }
    }

    private void applyOfferData(TagContainerResult tagResult) {
        // Missing tag data leaves the current offer untouched and skips the refresh.
        if (tagResult == null || tagResult.getContainer() == null) {
            return;
        }

        FilterMode mode = parseOfferType2(tagResult);
        String countries = tagResult.getContainer().getString("offer-countries");
        if (countries == null) {
            // An absent country list becomes an empty string, which split turns into a set holding
            // one empty string. Include mode then accepts only an empty country code, and exclude
            // mode rejects only that code.
            countries = "";
        }
        long startTime = parseOfferTime2(tagResult.getContainer().getString("offer-start-time"));
        long endTime = parseOfferTime2(tagResult.getContainer().getString("offer-end-time"));
        String offerName = tagResult.getContainer().getString("offer-name");

        // An offer is kept only if the mode is non-null, neither time equals -1, start is strictly
        // before end and the name is non-empty. For example, start 1000 with end 1000 fails, so
        // the offer is dropped.
        if (mode != null && startTime != -1 && endTime != -1 && startTime < endTime && !StringUtils.isEmpty(offerName)) {
            CountryFilter offer = new CountryFilter();
            offer.setMode(mode);
            // Countries are split on commas with no trimming, so "DE, FR" yields "DE" and " FR".
            offer.setCountries(new HashSet<String>(Arrays.asList(countries.split(","))));
            offer.setValidFrom(startTime);
            offer.setValidTo(endTime);
            // The offer name is stored through setCountry and read back with getCountry as the
            // offer's identity in refreshOfferState.
            offer.setCountry(offerName);
            activeOffer = offer;
            // Asks every module to reload product prices and sets the pending flag. This holds
            // back the discount notification until PRICES_FOR_IN_APP_PURCHASES_LOADED arrives.
            requestPriceUpdate();
            ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.OFFER_SPECIAL_OFFER_CHANGED);
        } else {
            // Invalid or absent data clears the offer; the refresh below then resets the stored
            // offer state to an empty name.
            activeOffer = null;
        }

        refreshOfferState();
    }

    private FilterMode parseOfferType2(TagContainerResult tagResult) {
        // The two country modes map to a FilterMode. A missing value or "none" gives null
        // silently, and any other value is logged and also gives null.
        String type = tagResult.getContainer().getString("offer-type-v2");
        if (type == null) {
            return null;
        }

        FilterMode mode = null;
        if (type.equals("include-countries")) {
            mode = FilterMode.INCLUDE_COUNTRIES;
        } else if (type.equals("exclude-countries")) {
            mode = FilterMode.EXCLUDE_COUNTRIES;
        } else if (!type.equals("none")) {
            Logger.log(8, getClass(), new Object[]{"parseOfferType() - unsupported type:", type});
        }

        return mode;
    }

    private long parseOfferTime2(String value) {
        // Parses in the default time zone. A null value or a parse failure leaves the result at 0,
        // and a failure is logged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm"); //$NON-NLS-1$
        long time = 0;
        try {
            if (value != null) {
                time = format.parse(value).getTime();
            }
        } catch (ParseException e) {
            Logger.log(8, getClass(), new Object[]{"parseOfferTime() - invalid format for input:", value});
        }
        return time;
    }

    private CountryFilter notifyStatusListeners() {
        // The offer counts only if it applies to this country and license and the current time
        // lies in [validFrom, validTo).
        if (activeOffer != null && isOfferActive(activeOffer)) {
            return activeOffer;
        }
        return null;
    }

    private boolean isOfferApplicable(CountryFilter offer) {
        final String country = DeviceInfo.getCountry2();

        final boolean countryListContains = offer.getCountries().contains(country);
        // Include mode needs the device country in the list, and exclude mode needs it absent; any
        // other mode makes the offer inapplicable. For example, exclude {"US"} with country "DE"
        // applies.
        final boolean countryApplicable = offer.getMode() == FilterMode.INCLUDE_COUNTRIES && countryListContains
                || offer.getMode() == FilterMode.EXCLUDE_COUNTRIES && !countryListContains;
        // Only free users or users with a valid subscription are eligible.
        final boolean shouldIncludeUser = LicenseState.isFree() || LicenseState.isSubscriptionValid();

        return countryApplicable && shouldIncludeUser;
    }

    private boolean isOfferActive(CountryFilter offer) {
        final long now = FileUtils.getCurrentTimeMillis();
        // Start is inclusive and end exclusive, so when now equals validTo the offer is already
        // over.
        final boolean inDateRange = offer.getValidFrom() <= now && offer.getValidTo() > now;
        return isOfferApplicable(offer) && inDateRange;
    }

    private void scheduleOfferStateCheck() {
        // Schedules one wake-up at the next boundary, checking country and license but not time.
        // With range 100 to 200: now 50 schedules 100, now 150 schedules 200, and now 250
        // schedules nothing. The scheduled command re-enters refreshOfferState.
        if (activeOffer != null && isOfferApplicable(activeOffer)) {
            long nextCheckTime = 0;
            final long now = FileUtils.getCurrentTimeMillis();
            if (now < activeOffer.getValidFrom()) {
                nextCheckTime = activeOffer.getValidFrom();
            } else if (now < activeOffer.getValidTo()) {
                nextCheckTime = activeOffer.getValidTo();
            }

            if (nextCheckTime != 0) {
                final CommandScheduler scheduler = ModuleRegistry.getModule(CommandScheduler.class);
                scheduler.schedule(new CommandEvent(ModuleAddress.SPECIAL_OFFERS, CmdCode.OFFER_CHECK_OFFER_STATE), nextCheckTime, 0);
            }
        }
    }

    private void refreshOfferState() {
        // Nothing happens until the startup wizard is done and the license type is no longer
        // UNVERIFIED. A change to the wizard-completed setting re-runs this method.
        if (!SettingsStore.getSetting(AppSetting.startupWizardCompleted) || LicenseState.getLicenseType() == LicenseManager.LicenseState.UNVERIFIED) {
            return;
        }

        final CountryFilter offer = notifyStatusListeners();
        final String currentOfferName = SettingsStore.getSetting(AppSetting.offersCurrentOfferName);
        // An offer is new when its name differs from the stored current name. With stored "A" and
        // active "B" this is true; with "B" again it is false.
        final boolean offerReceived = offer != null && offer.getCountry() != null && !offer.getCountry().equals(currentOfferName);

        if (offer == null || offerReceived) {
            // With no active offer the stored state is reset to an empty name. For a new offer it
            // is reset to that name, so the notification state and displayed flag start fresh for
            // each offer.
            resetOfferState(offer == null ? "" : offer.getCountry());
        }

        // The standalone notification is decided first, then the discount one. Both read
        // offersNotificationsEnabled, but in opposite ways.
        updateStandaloneNotification(offer != null, offerReceived);
        updateNotification(offer);

        // Re-arms the timer for the next offer boundary on every refresh.
        scheduleOfferStateCheck();

        // Other modules are told the offer may have changed on every completed refresh, even when
        // nothing changed.
        ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.OFFER_ACTIVE_OFFER_CHANGED);
    }

    private void resetOfferState(String offerName) {
        // Reset all stats associated with offerName
        SettingsStore.setSetting(AppSetting.offersCurrentOfferName, offerName);
        SettingsStore.setSetting(AppSetting.offersCurrentOfferNotificationState, OfferNotificationState.NONE);
        SettingsStore.setSetting(AppSetting.offersCurrentOfferDisplayed, false);
    }

    private void requestPriceUpdate() {
        priceUpdatePending = true;
        ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_UPDATE_PRODUCT_PRICE);
    }

    private void updateStandaloneNotification(boolean hasOffer, boolean isNewOffer) {
        // The standalone notification (id 3) is used only when offer notifications are turned off.
        // It is shown once per new offer name and cancelled whenever there is no offer or the
        // setting is on.
        final boolean offersNotificationsEnabled = SettingsStore.getBooleanSetting(AppSetting.offersNotificationsEnabled);
        final NotificationHelper helper = NotificationHelper.getInstance();
        if (hasOffer && !offersNotificationsEnabled) {
            if (isNewOffer) {
                OfferReceiveNotification notification = new OfferReceiveNotification();
                helper.show(3, new QueueEntry(notification, null, 0), false, standaloneCallback);
            }
        } else {
            helper.cancel(3);
        }
    }

    private void updateNotification(CountryFilter offer) {
        final NotificationHelper helper = NotificationHelper.getInstance();

        boolean isOfferEnabled = SettingsStore.getSetting(AppSetting.offersNotificationsEnabled);
        OfferNotificationState notifyState = SettingsStore.getSetting(AppSetting.offersCurrentOfferNotificationState);
        // The discount notification (id 2) needs notifications switched on, an active offer and no
        // dismissal for this offer. Failing any of these cancels it.
        if (isOfferEnabled && offer != null && notifyState != OfferNotificationState.DISMISSED) {
            final int discountValue = findOfferIndex();
            // While prices are pending, or when no discount could be computed, nothing is shown or
            // cancelled and the stored state stays as it was.
            if (!priceUpdatePending && discountValue != -1) {
                OfferAvailableNotification notification = new OfferAvailableNotification(discountValue);
                // The third argument passes whether this offer's notification was already
                // displayed before this call.
                helper.show(2, new QueueEntry(notification, null, 0),
                        notifyState == OfferNotificationState.DISPLAYED, notificationCallback);

                // Marks it displayed, so later refreshes pass true above. DISMISSED is set only
                // through onNotificationDismissed.
                SettingsStore.setSetting(AppSetting.offersCurrentOfferNotificationState, OfferNotificationState.DISPLAYED);

                // The event is tracked on every refresh that shows the notification, not only the
                // first.
                AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.NEW_SPECIAL_OFFER_AVAILABLE, "Notification");
            }
        } else {
            helper.cancel(2);
        }
    }

    /**
     * Returns the discount between the one-year base offer and the special one-year offer. It
     * returns -1 when either offer is missing from the loaded license offers.
     */
    private int findOfferIndex() {
        final List<ProfileEntry> availableOffers = LicenseOfferSelector.getLicenseOffers();
        final ProfileEntry base = LicenseOfferSelector.findOneYearOffer(availableOffers);
        final ProfileEntry offer = LicenseOfferSelector.findSpecialOfferOneYear(availableOffers);
        if (base != null && offer != null) {
            return LicenseOfferSelector.calculateDiscount(base, offer, -1);
        }

        return -1;
    }

    private void cancelNotification() {
        // Cancels the discount notification and records DISMISSED, so later refreshes do not show
        // it again for this offer.
        NotificationHelper.getInstance().cancel(2);
        onNotificationDismissed();
    }

    /*package*/final void onNotificationClicked() {
        // A click also counts as a dismissal before the promotion screen opens.
        cancelNotification();
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(PromotionScreen.class));
    }

    /*package*/final void onNotificationDismissed() {
        // Persists for the current offer until resetOfferState runs for a different name.
        SettingsStore.setSetting(AppSetting.offersCurrentOfferNotificationState, OfferNotificationState.DISMISSED);
    }

    private void onBuyPremiumVisited() {
        // Visiting the buy-premium screen ends both the discount notification and the forced-page
        // behaviour for this offer.
        cancelNotification();
        SettingsStore.setSetting(AppSetting.offersCurrentOfferDisplayed, true);
    }

    /*package*/final void onStandaloneClicked() {
        // Only the standalone notification is cancelled; the discount notification state is left
        // as it is.
        NotificationHelper.getInstance().cancel(3);
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(PromotionScreen.class));
    }

    private void onPremiumStateChanged() {
        // The refresh runs first. For a new offer, resetOfferState clears the displayed flag, and
        // the next line then sets it true again.
        refreshOfferState();
        SettingsStore.setSetting(AppSetting.offersCurrentOfferDisplayed, true);
    }

    @Override
    public void onSettingChanged(AppSetting<?> setting, SettingsCommand<?> command) {
        // These are two independent checks, one for each of the settings registered in
        // onPipelineInit.
        if (setting == AppSetting.startupWizardCompleted) {
            onPremiumStateChanged();
        }
        if (setting == AppSetting.offersNotificationsEnabled) {
            refreshOfferState();
        }
    }
}
