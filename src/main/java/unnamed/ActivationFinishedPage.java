/*
 * Final activation screen that shows a completion message with one of two button sets: skip and
 * next when the mode toggle is enabled, a single finish button otherwise. Clicks come back to
 * onFragmentClicked because the page registers itself as the click listener of its
 * ActivationCompletedPage controller. Each action dispatches a wizard event when a wizard context
 * was attached. Without one it navigates by itself, either to a standalone page or to the home
 * screen.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("ActivationFinished")
public class ActivationFinishedPage extends BasePage implements StepController {
public static final ActionButton skipButton = new ActionButton(R.id.skip_button, 0, R.string.common_skip);
public static final ActionButton finishButton = new ActionButton(R.id.finish_button, 0, R.string.common_finish);
public static final ActionButton nextButton = new ActionButton(R.id.next_button, 0, R.string.common_next);

private ActivationCompletedPage controller = new ActivationCompletedPage();
private WizardContext navigationListener;

@Override
public LayoutFragment getPageController() {
	return controller;
}

@Override
public void onPageAttached(PageFragment fragment) {
	super.onPageAttached(fragment);
	fragment.setHostMode(R.string.activation_activate);
	controller.setOnFragmentClickLissener(this);

	// The same flag picks both the button set and the branch used in getTitleResource.
	boolean hasMode = ChainBuilder.isModeToggleEnabled();
	if (hasMode) {
		showButtons(skipButton, nextButton);
	} else {
		showButtons(finishButton, null);
	}

	controller.setStatusDetail(getTitleResource(hasMode));

	getFragment().getHost().setActionsEnabled(true);
}

@Override
public void onFragmentClicked(int fragmentId) {
	switch (fragmentId) {

		case R.id.next_button:
			goToNextStep();
			break;
		case R.id.skip_button:
		case R.id.finish_button:
			finishWizard();
			break;

	}
	super.onFragmentClicked(fragmentId);
}

private void goToNextStep() {
	if (navigationListener != null) {
		navigationListener.dispatch(Event.next);
	} else {
		navigateToPath(GuiModuleNavigationPath.standalonePage(UntrackedTask.class));
	}
}

/**
 * Skip and finish share this path, so inside a wizard both send the skip event rather than next.
 */
private void finishWizard() {
	if (navigationListener != null) {
		navigationListener.dispatch(Event.skip);
	} else {
		IntentLauncher.openHomeOrMain();
	}
}

@Override
public boolean accepts(Event event) {
	return true;
}

@Override
public void attach(WizardContext navigationListener) {
	this.navigationListener = navigationListener;
}

/**
 * The argument is the mode toggle flag passed from onPageAttached, not a check for an attached
 * wizard. With it set, the text depends on whether the free antitheft wizard was completed.
 * Otherwise a FREE licence gives the free text, a default trial gives the trial text, and anything
 * else gives the premium text.
 */
private int getTitleResource(boolean hasAttachedWizard) {
	if (hasAttachedWizard) {
		boolean isWizardFreeFinished = SettingsStore.getSetting(AppSetting.antitheftWizardFreeCompleted);
		return isWizardFreeFinished
				? R.string.upgrade_wizard_option_antitheft
				: R.string.activation_finished_upgrade;
	} else {
		LicenseManager.LicenseState licenseType = LicenseState.getLicenseType();
		return licenseType == LicenseManager.LicenseState.FREE
				? R.string.activation_finished_free
				: LicenseState.isTrialDefault()
						? R.string.activation_finished_trial
						: R.string.activation_finished_premium;
	}
}
}
