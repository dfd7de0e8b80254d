/*
 * Sets up SMS activation: registers the SMS activation command module, adds an SMS activation
 * receiver to the broadcast dispatcher, and adds a new-license menu entry that opens the telecom
 * SMS activation page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class SmsModuleInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		commandDispatcher.registerModule(new SmsActivationModule());
		ModuleRegistry.getModule(BroadcastDispatcher.class).addListener(new SmsActivationReceiver());
		ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(TelecomSmsActivationPage.class), ModuleAddress.SMS_ACTIVATION, R.string.activation_sms_menu_caption, R.string.activation_sms_menu_description, R.drawable.menu_icon_key, LicenseEntry.LicenseType.NEW_LICENSE));
	}
}
