/*
 * Step with an empty layout. When the page opens it sends the telecom activation module its
 * activate command, which starts a resync, and at once moves on.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

@ScreenInfo("TelecomResyncController")
public class TelecomResyncPage extends ActivationBasePage {

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public boolean accepts(Event event) {
		boolean result;
		// pageOpened returns false after dispatching next, so this page does not accept that
		// event; every other event goes to the base class.
		if (event == Event.pageOpened) {
			//start resync and return to previous activities
			ModuleBus.sendCommandTo(ModuleAddress.TELECOM_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE);
		
			dispatch(Event.next);
			result = false;
		} else {
			result = super.accepts(event);
		}
		return result;		
	}
	
	private LayoutFragment content = new LayoutFragment();
}
