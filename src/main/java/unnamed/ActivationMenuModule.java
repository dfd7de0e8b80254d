/*
 * Reads purchase settings from one product configuration section, then registers a resync command
 * module, an SMS broadcast listener and a menu entry that opens the SMS billing activation page.
 * The static getters return whatever init stored, which is an empty string before init runs or
 * when a key is missing.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class ActivationMenuModule implements Module {
    private static String purchaseUrl = "";
    private static String purchaseToken = "";
    private static String purchaseReferrer = "";

    @Override
    public void init() {
        XmlTreeParser.TreeNode treeNode = ProductConfigs.getProductConfig().getSection("2c201d3c-53b8-4a75-b887-b66f94eb4544");
        // Without the section, the fields keep their empty initial values, but the registrations
        // below still run.
        if (treeNode != null) {
            purchaseUrl = treeNode.getStringOrDefault("ccad1003-516a-4071-9275-b2d233770e7a", "");
            purchaseToken = treeNode.getStringOrDefault("c56f5be5-8236-4b8f-a507-501215c8f165", "");
            purchaseReferrer = treeNode.getStringOrDefault("4ac3b2ad-91c7-4bc4-a46f-4e28072f03ac", "");
        }
        ModuleRegistry.getModule(CommandDispatcher.class).registerModule(new ResyncActivationModule());
        ModuleRegistry.getModule(BroadcastDispatcher.class).addListener(new SmsActivationReceiver());
        ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(SmsBillingActivationPage.class), ModuleAddress.SMS_ACTIVATION, R.string.activation_web_buy_license_menu_caption, R.string.activation_web_buy_license_menu_description, R.drawable.menu_icon_activate, LicenseEntry.LicenseType.NEW_LICENSE));
    }

    public static String getPurchaseUrl() {
        return purchaseUrl;
    }

    public static String getPurchaseReferrer() {
        return purchaseReferrer;
    }

}
