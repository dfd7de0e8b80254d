/*
 * Registers four activation command modules with the shared command dispatcher, then adds three
 * new-license entries to the activation target. Each entry pairs a page navigation with a module
 * address, caption, description and icon. The first entry uses addEntryFirst and the other two use
 * addEntry, in call order.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Registration of activation modules and activation menu entries.
 */
public class ActivationMenuRegistrar implements Module
{
	@Override
	public void init()
	{
		// The same dispatcher instance receives all four registrations below.
		CommandDispatcher dispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		dispatcher.registerModule(new AmazonBuyNewActivation());
		dispatcher.registerModule(new AmazonExtendActivation());
		dispatcher.registerModule(new ActivationFlow());
		dispatcher.registerModule(new FreeLicenseActivation());
		// This is the only entry here added with addEntryFirst rather than addEntry.
		ActivationTarget.addEntryFirst(new LicenseEntry(new PageNavigation(AmazonFreeActivationScreen.class), ModuleAddress.FREE_ACTIVATION, R.string.activation_free_menu_caption, R.string.activation_free_menu_description, R.drawable.menu_icon_trial,
				LicenseEntry.LicenseType.NEW_LICENSE));

		ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(AmazonBuyActivationScreen.class), ModuleAddress.AMAZON_BUY_NEW_ACTIVATION, R.string.activation_amazon_buy_caption, R.string.activation_amazon_buy_description, R.drawable.menu_icon_purchase,
				LicenseEntry.LicenseType.NEW_LICENSE));

		ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(AmazonExtendActivationScreen.class), ModuleAddress.AMAZON_EXTEND_ACTIVATION, R.string.activation_amazon_extend_caption, R.string.activation_amazon_extend_description, R.drawable.menu_icon_renew,
				LicenseEntry.LicenseType.NEW_LICENSE));
	}
}
