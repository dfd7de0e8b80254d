/*
 * Reads telecom activation settings from the product config, then registers activation command
 * modules and adds license menu entries to ActivationTarget. The settings live in static fields
 * that init fills and the static getters expose to other code, such as DesUrlEncoder, which uses
 * the online activation code as its key. Before init runs, or when the config struct is absent,
 * the getters return empty strings, ENCODED_IMSI and false. Every menu entry added here depends on
 * a setting being non-empty or non-zero.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

public class ActivationMenuConfigurator implements Module {
	/**
	 * Static so the getters answer without an instance; only init writes these fields.
	 */
	private static String shopUrl = "";
	private static String callNumber = "";
	private static String onlineActivationCode = "";
	private static String webActivationUrl = "";
	private static String webDeactivationUrl = "";
	private static TelecomActivationModule.ActivationIdType imsiMode = TelecomActivationModule.ActivationIdType.ENCODED_IMSI;
	private static boolean familyLicense = false;

	@Override
	public void init() {
		// The struct and its keys are looked up by fixed identifiers; when the struct is missing,
		// every field keeps its default.
		XmlTreeParser.TreeNode root = ProductConfigs.getProductConfig().getStruct("8d62f8c6-22ef-4fa8-9a54-3076563a5230");
		if (root != null) {
			shopUrl = root.getStringOrDefault("4ef0b1dc-17b0-4874-9a57-0bbc0aa5fb9d", "");
			callNumber = root.getStringOrDefault("874d6193-32b2-4cec-8bf6-9ad3c20e167c", "");
			onlineActivationCode = root.getStringOrDefault("3d031866-bd86-48e2-a905-d4ce49207bf8", "");
			webActivationUrl = root.getStringOrDefault("f5524d7a-1ba0-4ea9-82cc-0827959f5b8b", "");
			webDeactivationUrl = root.getStringOrDefault("ba850e61-e912-4e45-af2f-c6d937a27baf", "");
			imsiMode = TelecomActivationModule.ActivationIdType.fromValue(root.getStringOrDefault("8ed86b32-3669-4a25-acd2-bb09755fffcc", ""));
			// Any non-zero stored value turns the family license on; a missing key reads as 0,
			// which leaves it off.
			familyLicense = root.getLongOrDefault("5638f7df-9cca-49de-b394-07238c01187c", 0L) != 0;
		}

		CommandDispatcher dispatcher = ModuleRegistry.getModule(CommandDispatcher.class);

		// These two modules are registered whatever the config holds.
		dispatcher.registerModule(new ResyncActivationModule());
		dispatcher.registerModule(new TelecomActivationModule());

		if (!StringUtils.isEmpty(webActivationUrl)) {
			dispatcher.registerModule(new PremiumGatedModule(webActivationUrl));
			ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(WebBuyPage.class), ModuleAddress.WEB_ACTIVATION, R.string.activation_telekom_online_caption, R.string.activation_telekom_online_description, R.drawable.menu_icon_activate, false, LicenseEntry.LicenseType.NEW_LICENSE));

			// Web deactivation needs both URLs, because this check sits inside the web activation
			// branch.
			if (!StringUtils.isEmpty(webDeactivationUrl)) {
				dispatcher.registerModule(new WebDeactivationModule(webDeactivationUrl));
				ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(WebDeactivatePage.class), ModuleAddress.WEB_DEACTIVATION, R.string.deactivation_telekom_online_caption, R.string.deactivation_telekom_online_description, R.drawable.menu_icon_key, false, LicenseEntry.LicenseType.EXISTING_LICENSE));
			}
		}

		// The call activation entry opens the phone purchase page under the web activation
		// address.
		if (!StringUtils.isEmpty(ActivationMenuConfigurator.getCallNumber())) {
			ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(PhoneBuyLicensePage.class), ModuleAddress.WEB_ACTIVATION, R.string.activation_telekom_call_caption, R.string.activation_telekom_call_description, R.drawable.menu_icon_call, false, LicenseEntry.LicenseType.NEW_LICENSE));

			// The call-based deactivation entry also depends on the web deactivation URL, not on a
			// separate call setting.
			if (!StringUtils.isEmpty(webDeactivationUrl)) {
				ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(PhoneBuyLicensePage.class), ModuleAddress.WEB_DEACTIVATION, R.string.deactivation_telekom_call_caption, R.string.deactivation_telekom_call_description, R.drawable.menu_icon_call, false, LicenseEntry.LicenseType.EXISTING_LICENSE));
			}
		}
		// USSD activation registers a module and a menu entry with its own layout and title, and
		// only for a non-empty code.
		final String ussdCode = root.getString("d8cbb156-eb26-43b3-9bda-b929fcb7b74f");
		if (!StringUtils.isEmpty(ussdCode)) {
			dispatcher.registerModule(new UssdActivationModule(ussdCode));
			LicenseEntry entry = new LicenseEntry(new PageNavigation(UssdActivationPage.class), ModuleAddress.USSD_ACTIVATION, R.string.activation_activate_via_ussd,
					R.string.activation_activate_via_ussd_desc, R.drawable.menu_icon_up, LicenseEntry.LicenseType.NEW_LICENSE);
			entry.setLayoutRes(R.layout.menu_item_status_ussd_activate);
			entry.setTitle("USSD_ACTIVATION");
			ActivationTarget.addEntry(entry);
		}
		if (!StringUtils.isEmpty(getShopUrl())) {
			ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(TelecomShopListPage.class), ModuleAddress.WEB_ACTIVATION, R.string.activation_telekom_shop_caption, R.string.activation_telekom_shop_description, R.drawable.menu_icon_shop, false, LicenseEntry.LicenseType.NEW_LICENSE));
		}

		if (isFamilyLicense()) {
			ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(GooglePlayPage.class), ModuleAddress.ACTIVATION, R.string.activation_telekom_family_license, R.string.activation_telekom_family_license_description, R.drawable.menu_icon_trusted_friend, true, LicenseEntry.LicenseType.EXISTING_LICENSE));
		}

		// The resync entry appears for any non-zero flag; ResyncActivationModule was registered
		// earlier regardless of this flag.
		boolean showResync = root.getLongOrDefault("4d723297-813c-4cf5-8105-982f8a90fdaf", 0L) != 0;
		if (showResync) {
			ActivationTarget.addEntry(new LicenseEntry(new PageNavigation(TelecomResyncPage.class), ModuleAddress.ACTIVATION, R.string.activation_telekom_resync_caption, R.string.activation_telekom_resync_description, R.drawable.menu_icon_check_license, false, LicenseEntry.LicenseType.EXISTING_LICENSE));
		}
	}

	public static String getShopUrl() {
		return shopUrl;
	}

	public static String getCallNumber() {
		return callNumber;
	}

	public static String getOnlineActivationCode() {
		return onlineActivationCode;
	}

	public static TelecomActivationModule.ActivationIdType getImsiMode() {
		return imsiMode;
	}

	public static boolean isFamilyLicense() {
		return familyLicense;
	}

}
