/*
 * Progress page for a portal operation. On attach it shows a please-wait title chosen by mode and
 * asks the portal module to start progress reporting, passing whether the page was restored. A
 * finish reply moves on as if finish were clicked; an error reply disables host actions, shows the
 * retry button and an error page. The mode comes from wizard state and is saved back under the
 * same key.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("PortalProgressPage")
public class PortalProgressPage extends TrackingFeaturePage {

	private ModuleChannel progressController;
	/**
	 * Defaults to login until restored state sets it; wizard steps seed it under the progress mode
	 * key.
	 */
	private PortalScreenMode mode = PortalScreenMode.LOGIN_MODE;

	@Override
	public void onPageAttached(PageFragment pageFragment) {
		super.onPageAttached(pageFragment);
		progressController = ChannelFactory.createChannelForClass(getClass(), this);
		navigateToPage(getModeTitle(mode), R.string.common_please_wait);

		progressController.sendCommand(ModuleAddress.ECP,
				CmdCode.RDM_PROVIDER_OPERATION_PROGRESS_INIT,
				isRestored());
	}

	@Override
	public void onStop() {
		// No null check is needed, as the channel always exists after onPageAttached.
		progressController.unregister();
		super.onStop();
	}

	/**
	 * Login and any mode not listed get the pairing title.
	 */
	private static int getModeTitle(PortalScreenMode mode) {
		int title = R.string.web_portal_pairing;
		switch (mode) {
			case UNPAIRING_MODE:
				title = R.string.web_portal_disconnecting;
				break;
			case REGISTER_MODE:
				title = R.string.web_portal_creating;
				break;
		}
		return title;
	}

	@Override
	public void onReplyReceived(ReplyEvent replyEvent) {
		switch (replyEvent.getReplyCode()) {
			case RDM_PROVIDER_OPERATION_FINISHED_WITH_ERROR:
				getFragment().getHost().setActionsEnabled(false);
				showButtons(retryButton, null);
				showError((Long) replyEvent.getPayload());
				break;
			case RDM_PROVIDER_OPERATION_FINISHED:
				onFinishClicked();
				break;
		}
	}

	private void showError(Long payload) {
		// Code 1 gets the communication error text with no code; any other code is shown and
		// tracked in hex, e.g. 255 becomes "ff".
		if (payload == 1L) {
			navigateToPage(R.string.activation_communication_error, R.string.activation_communication_error_detail, 0);
		} else {
			String errorCode = Long.toHexString(payload);
			navigateToPage(R.string.customer_care_issue_security_0, ErrorTextHelper.describeError(payload), errorCode);

			AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.ANTITHEFT_PORTAL_ERROR, errorCode);
		}
	}

	@Override
	public void onSaveState(RequestWriter<ControllerState> state) {
		super.onSaveState(state);
		state.putEnum(ControllerState.WIZARD_PROGRESS_MODE, mode);
	}

	@Override
	public void onRestoreState(RequestReader<ControllerState> state) {
		super.onRestoreState(state);
		mode = state.getEnum(ControllerState.WIZARD_PROGRESS_MODE, PortalScreenMode.class);
	}
}
