/*
 * Registers the activation, SMS deactivation and trial license activation modules with the command
 * dispatcher, then adds one existing-license menu entry that opens the SMS billing deactivation
 * page under the SMS deactivation address.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class CancelSubscriptionInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		commandDispatcher.registerModule(new ActivationModule());
		commandDispatcher.registerModule(new SmsDeactivationModule());
		commandDispatcher.registerModule(new TrialLicenseActivationModule());
		ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(SmsBillingDeactivationPage.class), ModuleAddress.SMS_DEACTIVATION, R.string.activation_cancel_subscription, R.string.activation_cancel_subscription_detail, R.drawable.menu_icon_shop, LicenseEntry.LicenseType.EXISTING_LICENSE));
	}
}
