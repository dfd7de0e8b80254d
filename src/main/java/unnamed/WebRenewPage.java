/*
 * Step with an empty layout. On attach it sends the web renew module the activate command with
 * null data and at once dispatches back, so the renewal runs without a screen of its own.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("WebRenew")
public class WebRenewPage extends ActivationBasePage {

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		
		ModuleBus.sendCommandWithData(ModuleAddress.WEB_RENEW, CmdCode.ACTIVATION_ACTIVATE, null);
		dispatch(Event.back);
	}



	// --- Data members -------------------------------------------------------
	
	private LayoutFragment content = new LayoutFragment();
}
