/*
 * Registers the web activation module in every case and, unless the product config has
 * premiumBlocked set, adds a new-license menu entry that opens the web license purchase page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class WebBuyMenuInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		commandDispatcher.registerModule(new WebActivationModule());
		if (!ProductConfigs.getProductConfig().premiumBlocked) {
			ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(WebBuyPage.class), ModuleAddress.WEB_ACTIVATION, R.string.activation_web_buy_license_menu_caption, R.string.activation_web_buy_license_menu_description, R.drawable.menu_icon_purchase, LicenseEntry.LicenseType.NEW_LICENSE));
		}
	}

}
