/*
 * Adds only the key activation menu entry, listed as an existing-licence action at
 * ModuleAddress.KEY_ACTIVATION; no module is registered here.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class KeyActivationMenuInit implements Module {
  @Override
  public void init() {
    ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(KeyActivationPage.class), ModuleAddress.KEY_ACTIVATION,
      R.string.activation_key_menu_caption, R.string.activation_key_menu_description, R.drawable.menu_icon_key,
      LicenseEntry.LicenseType.EXISTING_LICENSE));
  }
}
