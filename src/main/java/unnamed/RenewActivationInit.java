/*
 * Registers the renew activation module and adds an existing-licence menu entry that opens the
 * extend licence screen at ModuleAddress.RENEW_ACTIVATION.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class RenewActivationInit implements Module {
  @Override
  public void init() {
    // Uses the shared dispatcher registered earlier, as in CoreModulesInit.
    final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    commandDispatcher.registerModule(new RenewActivationModule());

    ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(ExtendLicenseScreen.class), ModuleAddress.RENEW_ACTIVATION,
                                               R.string.activation_renew_menu_caption, R.string.activation_renew_menu_description,
                                               R.drawable.menu_icon_web_renew, LicenseEntry.LicenseType.EXISTING_LICENSE));
  }
}
