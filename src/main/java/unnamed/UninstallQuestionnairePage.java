/*
 * Runs the uninstall step that optionally asks why the user is leaving, using UninstallReasonsPage
 * as its view. The questionnaire is shown only when the product config has a questionnaire id and
 * feedback has not been sent yet; otherwise refreshPage goes straight to uninstalling. Skip
 * navigates back and sends the uninstall command, while submit goes back and sends the first
 * selected reason's key to the uninstall monitor. Reason clicks report through a page state
 * listener whether any reason is selected.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.BasePage.PageStateListener;
import unnamed.SelectableList.OnItemClickListener;
import unnamed.UninstallReasons.UninstallReason;

/**
 * Uninstall questionnaire page.
 *
 */
@ScreenInfo("Uninstall")
public class UninstallQuestionnairePage extends ActivationBasePage implements OnItemClickListener<UninstallReason> {
	
	public static final ActionButton skipButton = new ActionButton(R.id.button_left, 0, R.string.common_skip);
	public static final ActionButton submitButton = new ActionButton(R.id.button_right, 0, R.string.common_submit);
	private UninstallReasonsPage questionnaireController = new UninstallReasonsPage();
	private PageStateListener questionnaireState;	
	

	@Override
	public LayoutFragment getPageController() {
		return getSelectionMask();
	}
	
	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		
		fragment.setHostMode(R.string.uninstal_questionnaire_title);
		
		showButtons(skipButton, submitButton);
		questionnaireController.setOnFragmentClickLissener(this);
		questionnaireController.getReasonsList().setOnItemClickListener(this);

		if (shouldShowQuestionnaire()) {
			questionnaireController.showReasons();
			addDefaultReason();
		}
		
		// The state listener is created after the list's click handler is set, and onItemClick
		// ignores clicks while it is null. The call with nulls pushes the initial selection state
		// right away.
		questionnaireState = new PageStateListener();
		onItemClick(null, null);
	}

	private void addDefaultReason() {
		questionnaireController.getReasonsList().setItems(UninstallReasons.getSelectedReasons());
	}
	
	@Override
	public void onFragmentClicked(int buttonId) {
		switch (buttonId) {
		case R.id.button_left:
			skipQuestionnaire();
			break;
		case R.id.button_right:
			submitQuestionnaire();
			break;
		}
		// The base handler runs after either branch, and also for any other button id.
		super.onFragmentClicked(buttonId);
	}	
	
	private void skipQuestionnaire() {
		finishUninstall();
	}
	
	private void submitQuestionnaire() {
		// Takes the first selected reason.
		UninstallReason reason = questionnaireController.getReasonsList().getSelectedItems().getFirst();
		// Going back happens before the request is sent, and the command data is the reason's key
		// rather than the reason object.
		getFragment().goBack();
		ModuleBus.sendCommandWithData(ModuleAddress.UNINSTALL_MONITOR,
				CmdCode.UNINSTALL_SEND_REQUEST, reason.getKey());
	}
	
	@Override
	public void navigateBack() {
		if (hasNavigationListener()) {
			dispatch(Event.back);
		}
		else {
			super.navigateBack();
		}
	}
	
	@Override
	public void refreshPage() {
		// When no questionnaire is due, for example because feedback was already sent, refreshing
		// finishes the uninstall instead of showing the form.
		if (!shouldShowQuestionnaire()) 
			skipQuestionnaire();

		super.refreshPage();
	}

	private boolean shouldShowQuestionnaire() {
		return !StringUtils.isEmpty(ProductConfigs.getProductConfig().uninstallQuestionnaireId)
				&& !SettingsStore.getSetting(AppSetting.uninstallFeedbackSendStatus);
	}
	
	public UninstallReasonsPage getSelectionMask() {
		return questionnaireController;
	}
	
	@Override
	public AccessLevel getRequiredAccess() {
		return AccessLevel.USER;
	}

	@Override
	public PolicyType getSessionType() {
		return PolicyType.MANDATORY;
	}
	
	private void finishUninstall() {
		navigateBack();
		ModuleBus.sendCommandTo(ModuleAddress.UNINSTALL_MONITOR, CmdCode.UNINSTALL_APPLICATION);
	}

	@Override
	public void onItemClick(UninstallReason reason, View view) {
		if (questionnaireState != null) {
			// The state is true once any reason is selected.
			boolean max = questionnaireController.getReasonsList().getSelectedCount() > 0;
			questionnaireState.onStateChanged(max);
		}
	}	
}
