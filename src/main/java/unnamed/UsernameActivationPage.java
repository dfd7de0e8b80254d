/*
 * Username and password activation page. It shows back and activate buttons and has the content
 * refresh its submit state. On activate it sends the credentials as a pair to the
 * username-password activation module and moves to the next step without waiting for a result.
 */
package unnamed;

import android.util.Pair;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("UsernameActivation")
public class UsernameActivationPage extends ActivationBasePage {

	@Override
	public LayoutFragment getPageController() {
		return content;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		fragment.setHostMode(R.string.activation_up_menu_caption);
		
		this.showButtons(backButton, activateButton);
		content.setOnFragmentClickLissener(this);		
		// The submit control's state is refreshed as soon as the page attaches, before anything is
		// typed.
		content.updateSubmitState();
	}

	@Override
	public void onFragmentClicked(int viewId) {
		if (viewId == R.id.activate_button) {
			ModuleBus.sendCommandWithData(ModuleAddress.UP_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, new Pair<String, String>(content.getUsername(), content.getPassword()));
			dispatch(Event.next);
		}
		super.onFragmentClicked(viewId);
	}



	// --- Data members -------------------------------------------------------
	
	private ActivationPage content = new ActivationPage();
	
}
