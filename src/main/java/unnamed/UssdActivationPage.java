/*
 * Step with an empty layout. As soon as it is attached it asks the USSD activation module to place
 * its USSD call, then dispatches back.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

public class UssdActivationPage extends ActivationBasePage {

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		
		ModuleBus.sendCommandTo(ModuleAddress.USSD_ACTIVATION, CmdCode.ACTIVATION_CALL_USSD);
		dispatch(Event.back);
	}



	// --- Data members -------------------------------------------------------
	
	private LayoutFragment content = new LayoutFragment();

}
