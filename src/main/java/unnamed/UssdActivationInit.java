/*
 * Drops the activation start page and, when an entry named USSD_ACTIVATION exists, inserts an
 * activation entry and then a deactivation entry right after it. Both entries open the service
 * terms view with different layouts. It also registers the deactivation module and sets the terms
 * URLs and deactivation text from the product configuration.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class UssdActivationInit implements Module {

  @Override
  public void init() {
    // Runs even when the lookup below finds nothing, so the start page is removed in every case.
    ActivationTarget.removePage(ActivationStartScreen.class);
    final LicenseEntry licEntry = ActivationTarget.findEntry("USSD_ACTIVATION");

    if (licEntry != null) {
      LicenseEntry entry = new LicenseEntry(null, ModuleAddress.USSD_ACTIVATION,
                                            R.string.activation_activate_via_ussd, R.string.activation_activate_via_ussd_desc,
                                            R.drawable.menu_icon_up, LicenseEntry.LicenseType.NEW_LICENSE);

      entry.setTargetClass(ServiceTermsView.class);
      entry.setLayoutRes(R.layout.service_terms_layout_not_activated);

      // The returned entry becomes the anchor for the deactivation entry, which keeps the two
      // entries in order.
      final LicenseEntry activationEntry = ActivationTarget.insertAfter(licEntry, entry);

      ModuleRegistry.getModule(CommandDispatcher.class).registerModule(new UssdDeactivationModule());
      entry = new LicenseEntry(null, ModuleAddress.USSD_DEACTIVATION, R.string.activation_activate_via_ussd, R.string.activation_activate_via_ussd_desc,
                                            R.drawable.menu_icon_up, LicenseEntry.LicenseType.EXISTING_LICENSE);
      entry.setTargetClass(ServiceTermsView.class);
      entry.setLayoutRes(R.layout.service_terms_layout_activated);

      ActivationTarget.insertAfter(activationEntry, entry);

      final XmlTreeParser.TreeNode productNode =  ProductConfigs.getProductConfig().getStruct("fd84ee7d-4823-4e15-ac97-052fbdfec6dc");
      ServiceTermsView.setTermsUrls(productNode.getStringList("026b7b3c-d182-4644-9438-d9a36b055672"));
      ServiceTermsView.setDeactivationText(productNode.getString("87c5fa3b-bfc8-4a87-909e-0c423150b61e"));
    }
  }

}
