/*
 * Telecom SMS activation page. On attach it opens a channel, initialises the SMS activation module
 * and shows the module's current task state. Clicking activate either requests a new code or
 * submits the typed one, and replies carry new task states for the content to render. onStop
 * unregisters the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("TelecomSmsActivation")
public class TelecomSmsActivationPage extends ActivationBasePage implements ChannelManager.ReplyListener {

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);

		fragment.setHostMode(R.string.activation_sms_menu_caption);
		// The channel is created before any command is sent, with this page as its reply listener.
		handler = ChannelFactory.createChannelForClass(getClass(), this);
		
		handler.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.UI_CHANNEL_INIT);
		
		CommandEvent reply = handler.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_GET_TELECOM_SMS_STATUS);
		// The result is cast to TaskState2, so the module must answer this command with a task
		// state.
		TaskState2 state = (TaskState2) reply.getResult();
		content.updateState(state);
		content.setOnFragmentClickLissener(this);
	}
	
	@Override
	public void onFragmentClicked(int viewId) {
		super.onFragmentClicked(viewId);
		if (viewId == R.id.activate_button) {
			//start activation
			String data = content.getActivationData();
			// An empty entry requests a fresh code, and a typed code is passed on as the body of
			// an SMS; both switch the view to progress until a reply arrives.
			if (StringUtils.isEmpty(data)) {
				//no code was entered - request new code			
				handler.sendCommand(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_TELECOM_SMS_REQUEST);
				content.updateState(TaskState2.PROGRESS);
			} else {
				// The module reads the typed code as the body of an SMS.
				handler.sendCommandWithData(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_HANDLE_SMS, new SmsMessage2(data, null));
				content.updateState(TaskState2.PROGRESS);
			}
		}
	}

	@Override
	public void onReplyReceived(ReplyEvent reply) {
		// Every reply payload is cast to TaskState2, whatever its reply code.
		content.updateState((TaskState2)reply.getPayload());
	}

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (handler != null) {
			handler.unregister();
		}
	}
	
	// --- Data members -------------------------------------------------------
	
	private TelecomActivationPage content = new TelecomActivationPage();
	private ModuleChannel handler;

}
