/*
 * Final wizard step showing the setup-complete layout. On attach it hides the back button, routes
 * content clicks to this page and sends a wizard-finished analytics event, plus a trial activation
 * event when the subscription is valid. accepts returns true, so no event is held back.
 */
package unnamed;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Page displayed at the end of the startup wizard.
 */
@ScreenInfo("StartupWizardComplete")
public class WizardCompletePage2 extends BasePage implements StepController {

	private SetupCompletePage content = new SetupCompletePage();

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment hostFragment) {
		super.onPageAttached(hostFragment);
		hostFragment.getHost().setBackVisible(false);

		content.setOnFragmentClickLissener(this);
		
		AnalyticsTracker.trackEvent(AnalyticsEvent.STARTUP_WIZARD_FINISHED);
		// The trial activation event depends only on the subscription being valid at this moment,
		// not on which route led here.
		if (LicenseState.isSubscriptionValid()) {
			AnalyticsTracker.trackEvent(AnalyticsEvent.STARTUP_WIZARD_TRIAL_ACTIVATION);
		}
	}

	@Override
	public void attach(WizardContext context) {
	}

	@Override
	public boolean accepts(Event event) {
		return true;
	}

}
