/*
 * Trial activation page. It shows back and activate buttons and fills the email field. On activate
 * it sends the name and email to the trial activation module, then either advances the hosting
 * flow or opens the activation progress screen itself.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("TrialActivation")
public class TrialActivationPage extends ActivationBasePage {
	
	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		fragment.setHostMode(R.string.activation_trial_menu_caption);
		this.showButtons(backButton, activateButton);
		
		content.setOnFragmentClickLissener(this);
		
		// The default email is fetched from the activation module only when the content did not
		// restore a saved state.
		if(!content.isStateRestored()){
			String email = (String)ModuleBus.sendCommandTo(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_GET_DEFAULT_EMAIL).getResult();
	        content.setEmail(email);
		}
		content.setEmail(ProductConfigs.getProductConfig().defaultTrialEmail);
		
	}

	@Override
	public void onFragmentClicked(int viewId) {
		switch (viewId) {
		case R.id.activate_button:
			// An analytics event records that the submitted email differs from the device account
			// name; getEmail must not return null here, because equals is called on it.
			if (!content.getEmail().equals(AccountProvider.getGoogleAccountName())) {
				AnalyticsTracker.sendEvent(new AnalyticsEvent2(AnalyticsEvent.TRIAL_DEFAULT_EMAIL_WAS_CHANGED));
			}
			ModuleBus.sendCommandWithData(ModuleAddress.TRIAL_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, new TrialActivationModule.TrialActivationData(content.getName(), content.getEmail()));
			// With a navigation listener the flow advances by event; without one the page
			// navigates to the progress screen itself.
			if (hasNavigationListener()) {
				//just go forward and let activation progress handle anything else
				dispatch(Event.next);
			} else {
				navigateTo(ActivationProgressScreen.class);
			}
			break;
		}
		super.onFragmentClicked(viewId);
	}

	// --- Data members -------------------------------------------------------
	
	private TrialActivationPage2 content = new TrialActivationPage2();

}
