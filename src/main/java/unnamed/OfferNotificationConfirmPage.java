/*
 * Asks the user whether to keep special-offer notifications. "No" stores the setting as off and
 * goes back. "Yes" records an analytics event, reports the buy-premium screen as visited to the
 * special-offers module, turns the setting on and opens the promotion screen.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("OfferNotificationConfirm")
public class OfferNotificationConfirmPage extends BasePage {
	private OfferView offerView = new OfferView();

	@Override
	public LayoutFragment getPageController() {
		return getSelectionMask();
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		sendFragmentAction(R.string.simple_product_name);
		fragment.getHost().setStatus(ActionBarPage.StatusLevel.MAXIMUM_PROTECTION);
		offerView.setOnFragmentClickLissener(this);
	}

	public OfferView getSelectionMask() {
		return offerView;
	}

	@Override
	public void onFragmentClicked(int controlId) {
		switch (controlId) {
		case R.id.no_button:
			confirmOffer(false);
			break;
		case R.id.yes_button:
			AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.NEW_SPECIAL_OFFER_AVAILABLE, "Confirm Dialog");
			ModuleBus.sendCommandTo(ModuleAddress.SPECIAL_OFFERS, CmdCode.BUY_PREMIUM_SCREEN_VISITED);
			SettingsStore.setSetting(AppSetting.offersNotificationsEnabled, true);
			navigateToPath(GuiModuleNavigationPath.standalonePage(PromotionScreen.class));
			break;
		default:
			// Any other control, such as a host button, falls through to the base page.
			super.onFragmentClicked(controlId);
			break;
		}
	}

	/**
	 * Stores the choice and returns to the previous page; the yes path does not use it because it
	 * navigates forward instead.
	 */
	private void confirmOffer(boolean t) {
		SettingsStore.setSetting(AppSetting.offersNotificationsEnabled, t);
		navigateBack();
	}
}
