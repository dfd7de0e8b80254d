/*
 * Adds one existing-license menu entry that opens the username activation page under the UP
 * activation address, and registers no command module.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class UpMenuInstaller implements Module {

	@Override
	public void init() {
		ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(UsernameActivationPage.class), ModuleAddress.UP_ACTIVATION, R.string.activation_up_menu_caption, R.string.activation_up_menu_description, R.drawable.menu_icon_up, LicenseEntry.LicenseType.EXISTING_LICENSE));
	}

}
