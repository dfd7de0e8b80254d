/*
 * Registers the trial activation module in every case, but adds the trial activation menu entry
 * only when the product config does not have premiumBlocked set.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class TrialMenuInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		commandDispatcher.registerModule(new TrialActivationModule());
		if (!ProductConfigs.getProductConfig().premiumBlocked) {
			ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(TrialActivationPage.class), ModuleAddress.TRIAL_ACTIVATION, R.string.activation_trial_menu_caption, R.string.activation_trial_menu_description, R.drawable.menu_icon_trial, LicenseEntry.LicenseType.NEW_LICENSE));
		}
	}

}
