/*
 * Explains premium features and lets the user buy or try premium. onPageAttached sets the feature
 * sections and button text from product config, SIM and license state. It also registers a
 * monitoring channel whose price reply fills in the view. Clicks open ActivationModePage in buy,
 * default or free-trial mode.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("PremiumLanding")
public class PremiumLandingPage extends BasePage implements ChannelManager.ReplyListener {
	private final PremiumLandingPage2 landingView = new PremiumLandingPage2();
	private boolean isBuyMode;
	private ModuleChannel monitoringChannel;

	@Override
	public LayoutFragment getPageController() {
		return landingView;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		landingView.setOnFragmentClickLissener(this);
		fragment.setHostMode(R.string.page_why_get_premium);
		// Example: with the filter enabled and a SIM present, a tablet layout on a pre-KitKat
		// device gives true, while the same tablet at KitKat or later gives false.
		boolean showAntispam = ProductConfigs.getProductConfig().smsAndCallFilterEnabled && TelephonyUtils.isSimPresent()
				&& (!IntentLauncher.isTabletLayout() || FileUtils.isBeforeKitKat());
		landingView.setAntispamVisibility(showAntispam, TelephonyUtils.hasPhoneService());

		// Needs the feature enabled plus either a SIM or config-level antitheft support.
		boolean showAntitheft = ProductConfigs.getProductConfig().antitheftEnabled
				&& (TelephonyUtils.isSimPresent() || ProductConfigs.getProductConfig().isAntitheftSupported());
		landingView.setAntitheftVisibility(showAntitheft, TelephonyUtils.isSimPresent(), TelephonyUtils.hasPhoneService(), ProductConfigs.getProductConfig().isAntitheftSupported());
		// Kept in a field so the buy click later uses the same mode the button text was set for.
		isBuyMode = LicenseState.isGooglePlayDefault();
		landingView.setBuyButtonText(isBuyMode);
		if (!LicenseState.isTrialDefault()) {
			landingView.hideTryAndDelimiter();
		}
		landingView.setAutoUpdateVisibility(ProductConfigs.getProductConfig().autoUpdatesEnabled);
		// Premium users leave the page unless they hold a valid subscription and subscriptions are
		// enabled. The channel below is created even then and released in onStop.
		if (LicenseState.isPremium() && (!LicenseState.isSubscriptionValid() ||
		        !ProductConfigs.getProductConfig().subscriptionEnabled)) {
			navigateBack();
		}
        monitoringChannel = ChannelFactory.createChannelForClass(PremiumLandingPage.class, this);
        monitoringChannel.sendCommand(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.UI_CHANNEL_INIT);
	}

	@Override
	public void onFragmentClicked(int controlId) {
		switch (controlId) {
            case R.id.one_year_license_button:
			case R.id.buy_premium_button:
				navigateToWithArgs(ActivationModePage.class,
                        ActivationModePage.createArguments(isBuyMode ? ActivationModePage.ActivationMode.BUY_PREMIUM : ActivationModePage.ActivationMode.DEFAULT));
				break;
			case R.id.try_premium_button:
				navigateToWithArgs(ActivationModePage.class,
                        ActivationModePage.createArguments(ActivationModePage.ActivationMode.FREE_TRIAL));
				break;
			default:
				break;
		}
	}

    @Override
    public void onStop() {
        super.onStop();
        if(monitoringChannel!=null){
            monitoringChannel.unregister();
        }
    }

	@Override
	public void onReplyReceived(ReplyEvent event) {
		switch (event.getReplyCode()) {
			case UPDATE_DEFAULT_PRODUCT_PRICE:
				landingView.showPrice(event.getPayload().toString());
				break;
			default:
				break;
		}
	}
}
