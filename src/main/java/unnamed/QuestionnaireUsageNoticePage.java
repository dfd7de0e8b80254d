/*
 * Informational questionnaire step showing back and next buttons. Back is dispatched to the wizard
 * context set in attach, and is ignored if none is attached. Every other control, next included,
 * goes to the base page's click handling, and all wizard events are accepted.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("MuniQuestionnaireUsageNoticePage")
public class QuestionnaireUsageNoticePage extends BasePage implements StepController {
    public static final ActionButton backButton = new ActionButton(R.id.back_button, 0, R.string.common_back);
	private static final ActionButton nextButton = new ActionButton(R.id.next_button, 0, R.string.common_next);
	private QuestionnaireUsageNoticePage2 usageNoticeView = new QuestionnaireUsageNoticePage2();
    private WizardContext navigator;

	@Override
	public LayoutFragment getPageController() {
		return usageNoticeView;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		usageNoticeView.setOnFragmentClickLissener(this);
		sendFragmentAction(R.string.questionnaire);
		showButtons(backButton, nextButton);
	}

	@Override
	public void onFragmentClicked(int controlId) {
        if (controlId == backButton.getCode()) {
            if (navigator != null) {
                // Without attach, back does nothing, because this branch never falls back to the
                // base handler.
                navigator.dispatch(Event.back);
            }
        } else {
            // next_button is not handled here, so moving forward depends on the base page.
            super.onFragmentClicked(controlId);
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
