/*
 * Shows the license-expired offer and routes the user to purchase. PremiumScreenBase builds the
 * view once through getSelectionMask, and this class reads it back cast to PremiumExpiredPage2.
 * Attaching opens a channel to the expiration-monitoring module, whose price replies update the
 * view until onStop unregisters it. Buy clicks open ActivationModePage in a mode taken from the
 * Google Play purchase module's status. getCurrentLicense and onProductsUpdated are empty hooks
 * for subclasses.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.List;

@ScreenInfo("PremiumExpiredPage")
public class PremiumExpiredPage extends PremiumScreenBase implements ChannelManager.ReplyListener {
    private ModuleChannel monitoringChannel;

    @Override
    public LayoutFragment getPageController() {
        return getPremiumViewCached();
    }

    @Override
    protected ExpiredPageBase getSelectionMask() {
        // Called from PremiumScreenBase's field initializer, so it runs before this class's own
        // fields are set and must not rely on them.
        return createPremiumViewInstance();
    }

    @Override
    public ExpiredPageBase getPremiumView() {
        return getPremiumViewCached();
    }

    protected PremiumExpiredPage2 createPremiumViewInstance() {
        return new PremiumExpiredPage2();
    }

    public PremiumExpiredPage2 getPremiumViewCached() {
        // The cast holds because getSelectionMask here returns createPremiumViewInstance, which is
        // declared to return PremiumExpiredPage2.
        return (PremiumExpiredPage2) super.getPremiumView();
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        getPremiumViewCached().setOnFragmentClickLissener(this);
        fragment.setHostMode(R.string.status_license_expired);
        fragment.getHost().setProtected(false);
        monitoringChannel = ChannelFactory.createChannelForClass(PremiumExpiredPage.class, this);
        monitoringChannel.sendCommand(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.UI_CHANNEL_INIT);

        // A user who already has premium is sent straight back; the channel opened above stays
        // registered until onStop.
        if (LicenseState.isPremium()) {
            navigateBack();
        } else {
            ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.PREMIUM_EXPIRED_SCREEN_VISITED);
        }
    }

    @Override
    public void onFragmentClicked(int controlId) {
        switch (controlId) {
            case R.id.one_year_license_button:
            case R.id.buy_premium_button:
                // With a current license the arguments also carry its resource key; in this class
                // getCurrentLicense returns null, so only the mode is passed.
                RequestWriter<ControllerState> args = getCurrentLicense() != null
                        ? ActivationModePage.createArgumentsWithProduct(getPurchaseMode(), getCurrentLicense().getResourceKey())
                        : ActivationModePage.createArguments(getPurchaseMode());
                navigateToWithArgs(ActivationModePage.class, args);
                break;
            case R.id.ask_me_later_button:
                navigateBack();
                break;
            case R.id.no_thanks_button:
                ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.USER_DOES_NOT_WANT_PREMIUM);
                navigateBack();
                break;
        }
    }

    private ActivationModePage.ActivationMode getPurchaseMode() {
	    Object buyPremiumState = ModuleBus.sendCommandTo(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION, CmdCode.COMMON_GET_MODULE_STATUS).getResult();
	    // Example: a module status equal to ProtectionState.DEFAULT gives BUY_PREMIUM; any other
	    // value, null included, gives DEFAULT.
	    return ProtectionState.DEFAULT.equals(buyPremiumState) ? ActivationModePage.ActivationMode.BUY_PREMIUM : ActivationModePage.ActivationMode.DEFAULT;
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
				getPremiumViewCached().showPrice(event.getPayload().toString());
				break;
			case UPDATE_ALL_PRODUCTS_PRICE:
				// The payload is cast unchecked to a list of ProfileEntry; this class's hook
				// ignores it.
				onProductsUpdated((List<ProfileEntry>)event.getPayload());
				break;
			default:
				break;
		}
	}

	protected void onProductsUpdated(List<ProfileEntry> products) {
	}

	protected LicenseType getCurrentLicense() {
		return null;
	}
}
