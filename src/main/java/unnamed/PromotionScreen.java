/*
 * Shows the premium promotion page with buy, trial, license-key and no-thanks actions, and starts
 * the matching activation flow. On attach it checks whether a renewal is available and asks the
 * special offers module for an active offer. It then shows either a countdown special offer or the
 * trial offer, and tells the expiration, offer and analytics modules about the visit. Purchases
 * use one reply channel: price updates fill in prices and savingsPercent, error and cancel replies
 * adjust the buy button, and a wait-for-Dexter-activation reply navigates to
 * ActivationProgressScreen. The countdown timer and savingsPercent are shared with
 * PromotionCountdownListener.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

/**
 * Premium promotion screen. Shows purchase and trial buttons.
 *
 */
@ScreenInfo("Promotion_screen")
public class PromotionScreen extends PremiumScreenBase implements ChannelManager.ReplyListener {
    /**
     * Reply channel created in onPageAttached and used by the purchase commands; onStop checks for
     * null before unregistering it.
     */
    private ModuleChannel activationRequest;
    /**
     * True when the renew module's status equals ProtectionState.DEFAULT. It picks the purchase
     * module on buy and the renewal price layout.
     */
    private boolean renewalAvailable;
    /**
     * Active offer from the special offers module, or null. When it is non-null the page shows the
     * countdown offer, sends the special-offer SKU and uses the special price pair.
     */
    private CountryFilter specialOffer;
    /**
     * Package-visible so that PromotionCountdownListener can cancel it and reset it to null when
     * the offer expires; startCountdown creates a timer only while this is null.
     */
    TimedTask countdownTimer;
    /**
     * Starts at 30 and is replaced by the discount computed from prices; the countdown listener
     * reads it on every tick.
     */
    int savingsPercent = 30;

    @Override
    public LayoutFragment getPageController() {
        return getPromotionPage();
    }

    @Override
    protected ExpiredPageBase getSelectionMask() {
        return createPromotionPage();
    }

    @Override
    public ExpiredPageBase getPremiumView() {
        return getPromotionPage();
    }

    protected PremiumFeaturesPage createPromotionPage() {
        return new PremiumFeaturesPage();
    }

    /**
     * Casts the base class's premium view to PremiumFeaturesPage, the type that
     * createPromotionPage builds for getSelectionMask.
     */
    public PremiumFeaturesPage getPromotionPage() {
        return (PremiumFeaturesPage) super.getPremiumView();
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        getPromotionPage().setOnFragmentClickLissener(this);

        fragment.setHostMode(R.string.simple_product_name);
        fragment.getHost().setStatus(ActionBarPage.StatusLevel.MAXIMUM_PROTECTION);

        activationRequest = ChannelFactory.createChannelForClass(PromotionScreen.class, this);

        boolean isPremium = ProductConfigs.getProductConfig().isPremium();
        // Premium builds ask the web renew module and other builds ask the Google Play extend
        // module. A renewal counts as available only when the returned status equals
        // ProtectionState.DEFAULT.
        ModuleAddress moduleAddress = isPremium ? ModuleAddress.WEB_RENEW : ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION;
        renewalAvailable = ProtectionState.DEFAULT.equals(activationRequest.sendCommand(moduleAddress, CmdCode.COMMON_GET_MODULE_STATUS).getResult());

        activationRequest.sendCommand(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.UI_CHANNEL_INIT);

        // A null result means there is no active offer, and the trial offer is shown instead.
        specialOffer = (CountryFilter) ModuleBus.sendCommandTo(ModuleAddress.SPECIAL_OFFERS, CmdCode.OFFER_GET_ACTIVE_OFFER).getResult();
        if (specialOffer != null) {
            showSpecialOffer();
            activationRequest.sendCommand(ModuleAddress.SPECIAL_OFFERS, CmdCode.BUY_PREMIUM_SCREEN_VISITED);
        } else {
            showTrialOffer();
        }
        activationRequest.sendCommand(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.BUY_PREMIUM_SCREEN_VISITED);

        activationRequest.sendCommand(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_PROMOTION_SCREEN_VISITED);
    }

    private void showTrialOffer() {
        // The trial is offered only when the trial module's status equals ProtectionState.DEFAULT.
        boolean trialAvailable = ProtectionState.DEFAULT.equals(activationRequest.sendCommand(ModuleAddress.TRIAL_ACTIVATION, CmdCode.COMMON_GET_MODULE_STATUS).getResult());

        getPromotionPage().setOnFragmentClickLissener(this);
        getPromotionPage().updateBuyButtons(renewalAvailable, savingsPercent);
        getPromotionPage().setTrialVisible(trialAvailable);
        getPromotionPage().setDetailVisible(!ProductConfigs.getProductConfig().isPremium());

        // Boolean.TRUE.equals treats a null or non-Boolean result as not expired, so the no-thanks
        // button stays hidden.
        final boolean isExpired = Boolean.TRUE.equals(ModuleBus
                .sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.IS_PREMIUM_EXPIRED_ACTIVE).getResult());
        if (isExpired) {
            getPromotionPage().showNoThanksButton();
        }
    }

    private void showSpecialOffer() {
        startCountdown();
        getPromotionPage().setTrialVisible(false);
    }

    private void startCountdown() {
        getPromotionPage().showSpecialOffer(savingsPercent, getRemainingOfferTime());
        // The null check keeps repeated calls on a single timer; the listener resets the field
        // once the offer's time runs out.
        if (countdownTimer == null) {
            countdownTimer = new TimedTask(new PromotionCountdownListener(this), 1000);
            countdownTimer.resend();
        }
    }

    /**
     * Clamped at zero: with validTo 5000 and a current time of 7000 it returns 0 rather than
     * -2000. It reads specialOffer, so an offer has to be set.
     */
    final long getRemainingOfferTime() {
        return Math.max(0L, specialOffer.getValidTo() - FileUtils.getCurrentTimeMillis());
    }

    @Override
    public void onFragmentClicked(int buttonResourceId) {
        if (R.id.buy_button == buttonResourceId) {
            onBuyClicked();
        } else if (R.id.trial_button == buttonResourceId) {
            navigateTo(TrialActivationPage.class);
        } else if (R.id.license_key_button == buttonResourceId) {
            navigateTo(ActivationModePage.class);
        } else if (R.id.no_thanks_button == buttonResourceId) {
            ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.USER_DOES_NOT_WANT_PREMIUM);
            navigateBack();
        }
    }

    private void onBuyClicked() {
        // Premium builds buy through the web modules, sending no data: renew when a renewal is
        // available, plain activation otherwise.
        if (ProductConfigs.getProductConfig().isPremium()) {
            final ModuleAddress address = renewalAvailable ? ModuleAddress.WEB_RENEW : ModuleAddress.WEB_ACTIVATION;
            ModuleBus.sendCommandWithData(address, CmdCode.ACTIVATION_ACTIVATE, null);

        } else {
            // Buy product
            startGooglePlayPurchase();
        }
    }

    private void startGooglePlayPurchase() {
        AnalyticsTracker.trackEvent(AnalyticsEvent.GP_PURCHASE_BUTTON);
        // The buy button stays disabled until a cancel reply re-enables it.
        getPromotionPage().setBuyEnabled(false);

        // With a special offer the special-offer SKU key is sent; without one the data is null.
        String inAppSku = specialOffer != null ? LicenseType.LICENSE_SPECIAL_OFFER_ONE_YEAR.getResourceKey() : null;

        // Extend is chosen only for a renewal without a special offer. For example,
        // renewalAvailable true with an active offer still selects GOOGLE_PLAY_BUY_NEW_ACTIVATION.
        ModuleAddress address = renewalAvailable && specialOffer == null ? ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION : ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION;
        activationRequest.sendCommandWithData(address, CmdCode.ACTIVATION_ACTIVATE, inAppSku);
    }

    @Override
    public void onStop() {
        if (activationRequest != null) {
            activationRequest.unregister();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onReplyReceived(ReplyEvent reply) {
        switch (reply.getReplyCode()) {
        case UPDATE_ALL_PRODUCTS_PRICE:
            // The cast assumes this reply code always carries a List of ProfileEntry.
            onProductsPriceUpdated((List<ProfileEntry>) reply.getPayload());
            break;
        case ACTIVATION_FINISHED_WITH_ERROR:
            // An error replaces the button texts with the common error message and the no-items
            // message.
            getPromotionPage().setButtonTexts(ResourceHelper.getString(R.string.common_error), ResourceHelper.getString(R.string.activation_google_play_no_items_for_purchase));
            break;
        case ACTIVATION_CANCELED:
            // Re-enables the buy button that startGooglePlayPurchase disabled.
            getPromotionPage().setBuyEnabled(true);
            break;
        case ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION:
            navigateTo(ActivationProgressScreen.class);
            break;
        }
    }

    /**
     * Shows product prices.
     */
    protected void onProductsPriceUpdated(List<ProfileEntry> offers) {
        ProfileEntry oneYearLicense = null;
        ProfileEntry renewOneYearLicense = null;
        ProfileEntry specialOfferOneYearLicense = null;

        // Matches each offer by name to one of three license keys. Names that match none are
        // ignored, and a later duplicate replaces an earlier one.
        for (ProfileEntry offer : offers) {
            if (LicenseType.LICENSE_ONE_YEAR.getResourceKey().equals(offer.getName())) {
                oneYearLicense = offer;
            } else if (LicenseType.LICENSE_RENEW_ONE_YEAR.getResourceKey().equals(offer.getName())) {
                renewOneYearLicense = offer;
            } else if (LicenseType.LICENSE_SPECIAL_OFFER_ONE_YEAR.getResourceKey().equals(offer.getName())) {
                specialOfferOneYearLicense = offer;
            }
        }

        // In offer mode the regular price is compared with the special price; otherwise it is
        // compared with the renewal price.
        if (specialOffer != null) {
            showExtendPrices(oneYearLicense, specialOfferOneYearLicense);
        } else {
            showRenewPrices(oneYearLicense, renewOneYearLicense);
        }
    }

    private void showExtendPrices(ProfileEntry regularOffer, ProfileEntry specialOffer) {
        // A discount needs both prices, so if one is missing the page and savingsPercent stay as
        // they were.
        if (regularOffer == null || specialOffer == null) {
            return;
        }

        // Passes 30 as the third argument, the same value savingsPercent starts with.
        savingsPercent = LicenseOfferSelector.calculateDiscount(regularOffer, specialOffer, 30);
        getPromotionPage().showSpecialOffer(savingsPercent, getRemainingOfferTime());
        getPromotionPage().setDiscountLicenseText(specialOffer.getValue(), regularOffer.getValue());
    }

    private void showRenewPrices(ProfileEntry regular, ProfileEntry renewal) {
        // With a renewal, both prices are shown as a discount pair when both exist; without one,
        // only the regular price is shown.
        if (renewalAvailable) {
            if (regular != null && renewal != null) {
                getPromotionPage().setDiscountLicenseText(renewal.getValue(), regular.getValue());
            }
        } else if (regular != null) {
            getPromotionPage().setLicenseText(regular.getValue());
        }

        // Unlike showExtendPrices, this runs even when either entry is null, and the buy buttons
        // are then refreshed with the new percentage.
        savingsPercent = LicenseOfferSelector.calculateDiscount(regular, renewal, 30);
        getPromotionPage().updateBuyButtons(renewalAvailable, savingsPercent);
    }
}
