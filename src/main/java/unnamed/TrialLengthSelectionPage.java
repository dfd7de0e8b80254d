/*
 * Lets the user pick a trial length and reports the choice to the wizard as a custom event. On
 * submit it reads the selected radio id from the view. radio_30_days sends trial30DaysSelected,
 * and any other id sends trial60DaysSelected. Back sends Event.back.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("MuniSelectTrialLength")
public class TrialLengthSelectionPage extends BasePage implements StepController {
	public static final Event trial30DaysSelected = new Event("trial_30_days_selected", true);
	public static final Event trial60DaysSelected = new Event("trial_60_days_selected", true);
	public static final ActionButton submitButton = new ActionButton(R.id.submit_button, 0, R.string.common_next);
    public static final ActionButton backButton = new ActionButton(R.id.back_button, 0, R.string.common_back);
    private TrialSelectPage trialLengthView = new TrialSelectPage();
    private WizardContext navigator;

	@Override
	public LayoutFragment getPageController() {
		return trialLengthView;
	}
	
	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		trialLengthView.setOnFragmentClickLissener(this);
		sendFragmentAction(R.string.activation_trial_menu_caption);
		showButtons(backButton, submitButton);
	}

	@Override
	public void onFragmentClicked(int controlId) {
		switch (controlId) {
		// The cases use R.id values directly; they match backButton and submitButton because those
		// buttons are built with the same ids.
		case R.id.back_button:
			notifyNavigator(Event.back);
			break;
		case R.id.submit_button:
			int checkId = trialLengthView.getSelectedTrialLength();
			switch (checkId) {
			case R.id.radio_30_days:
				notifyNavigator(trial30DaysSelected);
				break;
			// The default branch makes 60 days the result for every id other than radio_30_days.
			default:
				notifyNavigator(trial60DaysSelected);
				break;
			}
			break;
		default:
			super.onFragmentClicked(controlId);
			break;
		}
	}

    /**
     * Dispatch is skipped while attach has not set a navigator, so clicks before attach do
     * nothing.
     */
    private void notifyNavigator(Event event) {
        if (navigator != null) {
            navigator.dispatch(event);
        }
    }

    @Override
	public boolean accepts(Event event) {
        return true;
	}

	@Override
	public void attach(WizardContext navigator) {
		this.navigator = navigator;
	}
}
