/*
 * Reads optional customization URLs and a resync-retry switch from one product configuration node
 * into static fields. It then adds activation menu entries for the help and customization websites
 * when their URLs are set. The static getters return these values, which stay null if the node is
 * absent and no earlier init has set them.
 */
package unnamed;

import com.quanorix.ems2.R;

public class CustomizationInit implements Module {
  private static String helpUrl;
  private static String customizationUrl;
  private static String partnerUrl;
  private static String legalUrl;
  private static String privacyUrl;
  private boolean showResyncRetry;

  @Override
  public void init() {
    // Looked up under the same key whose presence ConfigSettings records as hasProductNode.
    final XmlTreeParser.TreeNode productCustNode = ProductConfigs.getProductConfig().getStruct("fbc9f0d4-1cf2-4e4a-b42a-f0adeac0ef12");
    if (productCustNode != null) {
      helpUrl = productCustNode.getStringOrDefault("2a2d13a5-cb6b-4c7a-bdb2-766ad10c6359", "");
      customizationUrl = productCustNode.getStringOrDefault("d721f257-ab10-4bbc-8c18-5ec951f76705", "");
      partnerUrl = productCustNode.getStringOrDefault("f284bdff-5fbc-4a2f-bde5-90f0d64c17da", "");
      legalUrl = productCustNode.getStringOrDefault("31ab8d04-6247-4930-aaed-8988800e157b", "");
      privacyUrl = productCustNode.getStringOrDefault("a00ebde5-1d06-4cd9-bf54-5e0d62ae4419", "");
      showResyncRetry = productCustNode.getLongOrDefault("c1b43c94-09b6-4140-a8f4-3614af0d08af", 0L) != 0;
    }

    // showResyncRetry is an instance field that starts false, so without the node the retry screen
    // is never set.
    if (showResyncRetry) {
      //external resync retry is allowed
      ActivationTarget.setResyncSkipPageClass(ActivationResyncRetryScreen.class);
    }

    //license entries for the customization websites
    if (!StringUtils.isEmpty(helpUrl)) {
      // An entry with a null address and a false flag that opens the help website controller; the
      // customization entry below has the same shape.
      ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(HelpWebsiteController.class),
        null, R.string.activation_customization_help_website_caption,
        R.string.activation_customization_help_website_description, R.drawable.menu_icon_customization_activation_help,
        false, LicenseEntry.LicenseType.OTHERS));
    }
    if (!StringUtils.isEmpty(customizationUrl)) {
      ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(CustomizationWebsiteController.class),
        null, R.string.activation_customization_website_caption,
        R.string.activation_customization_website_description, R.drawable.menu_icon_customization_webpage,
        false, LicenseEntry.LicenseType.OTHERS));
    }
  }

  public static String getHelpUrl() {
    return helpUrl;
  }

  public static String getCustomizationUrl() {
    return customizationUrl;
  }

  public static String getPartnerUrl() {
    return partnerUrl;
  }

  public static String getLegalUrl() {
    return legalUrl;
  }

  public static String getPrivacyUrl() {
    return privacyUrl;
  }
}
