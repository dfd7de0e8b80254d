/*
 * Registers the web renew module in every case and, unless premiumBlocked is set in the product
 * config, adds a new-license menu entry that opens the web renewal page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class WebRenewMenuInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		commandDispatcher.registerModule(new WebRenewModule());
		if (!ProductConfigs.getProductConfig().premiumBlocked) {
			ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(WebRenewPage.class), ModuleAddress.WEB_RENEW, R.string.activation_web_renew_license_menu_caption, R.string.activation_web_renew_license_menu_description, R.drawable.menu_icon_purchase, LicenseEntry.LicenseType.NEW_LICENSE));
		}
	}

}
