/*
 * Registers the free activation module on the shared dispatcher and adds a new-licence menu entry
 * that opens the free activation screen at ModuleAddress.FREE_ACTIVATION.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class FreeActivationInit implements Module {
  @Override
  public void init() {
    // The dispatcher has to be registered already, as CoreModulesInit does.
    final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    commandDispatcher.registerModule(new FreeActivationModule());

    ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(FreeActivationScreen.class), ModuleAddress.FREE_ACTIVATION,
                                               R.string.activation_free_menu_caption, R.string.activation_free_menu_description,
                                               R.drawable.menu_icon_trial, LicenseEntry.LicenseType.NEW_LICENSE));
  }
}
