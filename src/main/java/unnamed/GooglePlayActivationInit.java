/*
 * Registers the Google Play buy, renew and special-offer modules. Unless the configuration's
 * productFlag is set, it also adds new-licence menu entries for buying and extending.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class GooglePlayActivationInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher cmdDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    cmdDispatcher.registerModule(new GooglePlayBuyNewActivationModule());
    cmdDispatcher.registerModule(new GooglePlayRenewActivationModule());
    cmdDispatcher.registerModule(new SpecialOffersModule());

    // productFlag comes from a key that defaults to 0, so the entries appear when the key is
    // missing; the modules above are registered either way.
    if (!ProductConfigs.getProductConfig().productFlag) {
      ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(GooglePlayBuyScreen.class),
                                                 ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION,
                                                 R.string.activation_google_play_buy_caption,
                                                 R.string.activation_google_play_buy_description, R.drawable.menu_icon_purchase,
                                                 LicenseEntry.LicenseType.NEW_LICENSE));


      // Listed under NEW_LICENSE like the buy entry, not as an existing-licence action.
      ActivationTarget
        .addEntry(new LicenseEntry(new PageNavigation(GooglePlayExtendScreen.class),
                                   ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION, R.string.activation_google_play_extend_caption,
                                   R.string.activation_google_play_extend_description, R.drawable.menu_icon_renew,
                                   LicenseEntry.LicenseType.NEW_LICENSE));
    }
  }
}
