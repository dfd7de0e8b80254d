/*
 * SMS billing deactivation page. On attach it opens a channel, shows a progress status and
 * initialises the SMS deactivation module. The buy button sends the ACTIVATION_ACTIVATE command to
 * the deactivation module, an ACTIVATION_FINISHED reply switches to a success view with an OK
 * button, and OK moves on. onStop unregisters the channel.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("SmsBillingDeactivation")
public class SmsBillingDeactivationPage extends ActivationBasePage implements ChannelManager.ReplyListener {
	

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment page) {
		super.onPageAttached(page);
		
		content.setOnFragmentClickLissener(this);
		page.setHostMode(R.string.activation_deactivate);
		
		handler = ChannelFactory.createChannelForClass(getClass(), this);
		
		// Progress is shown before the init call so it is visible while the module answers; an
		// explicit FALSE reply then clears it.
		content.showProgressStatus(R.string.activation_sms_deactivation_progress, R.string.activation_please_wait);
		
		//init channel
		CommandEvent reply = handler.sendCommand(ModuleAddress.SMS_DEACTIVATION, CmdCode.UI_CHANNEL_INIT);
		if (Boolean.FALSE.equals(reply.getResult())) {
			//reset activation info
			content.clearStatus();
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
		// Only the finished reply is handled; any other reply code leaves the current status in
		// place.
		switch (reply.getReplyCode()) {
		case ACTIVATION_FINISHED:
			// show success
			content.showSuccessStatus(
				R.string.activation_sms_deactivation_finished,
				R.string.activation_sms_deactivation_finished_detail
				);

			//offer ok to close activation module
			showButtons(PageFragment.OK_BUTTON, null);
			
			break;
		}		
	}

	
	// --- Implementation -----------------------------------------------------
	
	@Override
	public void onFragmentClicked(int viewId) {
		// Cancel goes back and OK, offered after success, goes forward; the base handler runs last
		// for every id.
		switch (viewId) {
		case R.id.button_buy:
			handler.sendCommand(ModuleAddress.SMS_DEACTIVATION, CmdCode.ACTIVATION_ACTIVATE);
			break;
		case R.id.cancel_button:
			dispatch(Event.back);
			break;
		case R.id.ok_button:
			dispatch(Event.next);
			break;
		}
		super.onFragmentClicked(viewId);
	}
	
	// --- Data members -------------------------------------------------------
	
	private ActivationSmsBillingPage content = new ActivationSmsBillingPage();
	private ModuleChannel handler = null;		
}
