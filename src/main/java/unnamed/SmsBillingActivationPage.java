package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * SMS billing activation page. On attach it opens a module channel and asks the activation module
 * whether an activation is already running; if so it moves straight on, otherwise it shows
 * progress and initialises the SMS activation module. Buy clicks send the activate command over
 * that channel, replies either show the error view or advance the flow, and onStop unregisters the
 * channel. The channel exists only after onPageAttached, so handler is null before that.
 */
@ScreenInfo("SmsBillingActivation")
public class SmsBillingActivationPage extends ActivationBasePage implements ChannelManager.ReplyListener {
	
	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment page) {
		super.onPageAttached(page);
		content.setOnFragmentClickLissener(this);
		page.setHostMode(R.string.activation_google_play_buy_caption);
		// The channel is created with this page as reply listener, so onReplyReceived gets module
		// replies until onStop unregisters it.
		handler = ChannelFactory.createChannelForClass(getClass(), this);

		//check if activation already in progress
		CommandEvent reply = handler.sendCommandWithData(ModuleAddress.ACTIVATION, CmdCode.UI_CHANNEL_INIT, Boolean.FALSE);
		// Only an explicit TRUE result skips ahead; FALSE, null or any other result goes on to
		// start SMS activation.
		if (Boolean.TRUE.equals(reply.getResult())) {
			dispatch(Event.next);
		} else {
			content.showProgress(R.string.activation_sms_progress, R.string.activation_please_wait);
			reply = handler.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.UI_CHANNEL_INIT);
			// An explicit FALSE from the SMS module resets the status; any other result leaves the
			// progress view showing.
			if (Boolean.FALSE.equals(reply.getResult())) {
				content.resetStatus();
			}			
		}
		
	}

	
	@Override
	public void onStop() {
		super.onStop();
		if (handler != null) {
			handler.unregister();
		}
	}

	@Override
	public void onReplyReceived(ReplyEvent reply) {
		switch (reply.getReplyCode()) {
		// Unprotects the host so the user can leave, shows the error and offers Cancel.
		case ACTIVATION_FINISHED_WITH_ERROR:
			getFragment().getHost().setProtected(false);
			ActivationStatus error = (ActivationStatus) reply.getPayload();
			showActivationError(error);
			showButtons(PageFragment.CANCEL_BUTTON, null);
			break;
		// Advances to the next step without showing a status here; all other reply codes are
		// ignored.
		case ACTIVATION_WAIT_FOR_DEXTER_ACTIVATION:
			dispatch(Event.next);
			break;
		}		
	}

	private void showActivationError(ActivationStatus error) {
		content.showFailed(R.string.activation_sms_failed, R.string.activation_communication_error_detail);
	}
		
	
	// --- Implementation -----------------------------------------------------
	
	@Override
	public void onFragmentClicked(int viewId) {
		// The base handler runs after this page's own handling, for every view id.
		switch (viewId) {
		case R.id.button_buy:
			handler.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);
			break;
		case R.id.cancel_button:
			dispatch(Event.back);
			break;
		}
		super.onFragmentClicked(viewId);
	}
	
	// --- Data members -------------------------------------------------------
	
	private ActivationStatusPage2 content = new ActivationStatusPage2();
	private ModuleChannel handler = null;		
	
}
