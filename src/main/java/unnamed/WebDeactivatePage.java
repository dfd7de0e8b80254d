/*
 * Step with an empty layout. On attach it sends the web deactivation module a deactivate command
 * with null data and at once dispatches back.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("WebDeactivate")
public class WebDeactivatePage extends ActivationBasePage {

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		
		ModuleBus.sendCommandWithData(ModuleAddress.WEB_DEACTIVATION, CmdCode.ACTIVATION_DEACTIVATE, null);
		dispatch(Event.back);
	}



	// --- Data members -------------------------------------------------------
	
	private LayoutFragment content = new LayoutFragment();

}
