/*
 * Final questionnaire step. On attach it hides the host's back button, marks this screen as the
 * last one seen in the questionnaire module and shows only a next button. It accepts every wizard
 * event and ignores the wizard context passed to attach.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("MuniQuestionnaireCompletedPage")
public class QuestionnaireCompletedPage extends BasePage implements StepController {
	private static final ActionButton nextButton = new ActionButton(R.id.next_button, 0, R.string.common_next);
	private QuestionnaireCompletedPage2 questionnaireView = new QuestionnaireCompletedPage2();

	@Override
	public LayoutFragment getPageController() {
		return questionnaireView;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		fragment.getHost().setBackVisible(false);
		questionnaireView.setOnFragmentClickLissener(this);
		ModuleBus.sendCommandTo(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_SET_LAST_SCREEN_SEEN);
		// No click override here, so next_button goes to the base page's handling.
		showButtons(null, nextButton);
	}

	@Override
	public boolean accepts(Event event) {
		return true;
	}

	@Override
	public void attach(WizardContext navigator) {

	}
}
