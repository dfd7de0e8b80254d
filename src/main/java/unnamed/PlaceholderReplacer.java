package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

/**
 * Parses and replaces special macros in URL for Google Account, User's name,
 * IMSI.
 */
public class PlaceholderReplacer {

	/**
	 * Supported placeholders are provided in this array.
	 */
	private static final String[] placeholders = {"[[user]]", "[[imsi]]", "[[productCode]]", "[[language]]", "[[languageCode]]", "[[redirectionToken]]", "[[googleAccount]]"};

	public static String replacePlaceholders(String input) {
		String output = input;
		if (!StringUtils.isEmpty(input)) {
			for (String placeholder : placeholders) {
				if (output.contains(placeholder)) {
					final String newValue = PlaceholderReplacer.placeholderValue(placeholder);
					output = output.replace(placeholder, newValue);
				}
			}
		}
		return output;
	}

	/**
	 * Returns replacement of the placeholder with the value.
	 *
	 * @param placeholder to be replaced
	 * @return new value to which placeholder will be replaced
	 */
	public static String placeholderValue(String placeholder) {
		String output = placeholder;
		if (placeholder.equals("[[user]]")) {
			output = userName();
		}
		else if (placeholder.equals("[[imsi]]")) {
			output = DesUrlEncoder.encryptWithDefaultKey(deviceId());
		}
		else if (placeholder.equals("[[productCode]]")) {
			output = productCode();
		}
		else if (placeholder.equals("[[language]]")) {
			output = languageName();
		}
		else if (placeholder.equals("[[languageCode]]")) {
			output = languageCode();
		}
		else if (placeholder.equals("[[redirectionToken]]")) {
			output = redirectionToken();
		}
		else if (placeholder.equals("[[googleAccount]]")) {
			output = AccountProvider.getGoogleAccountName();
		}
		return output;
	}

	/**
	 * License code of the device's user; empty unless the license is premium.
	 */
	private static String userName() {
		String userName = "";
		LicenseManager.LicenseState licenseType = LicenseState.getLicenseType();
		if (licenseType == LicenseManager.LicenseState.PREMIUM) {
			userName = LicenseState.getLicenseCode();
		}
		return userName;
	}

	/**
	 * Returns device id - IMSI
	 */
	private static String deviceId() {
		String deviceId = PhoneState.getSubscriberId();
		if (StringUtils.isEmpty(deviceId)) {
			//fake IMSI value if there is no device id
			deviceId = "000000000000000";
		}
		return deviceId;
	}

	private static String productCode() {
		return String.valueOf(ProductConfigs.getProductConfig().getProductCode(LicenseManager.LicenseState.PREMIUM));
	}

	private static String languageCode() {
		Object result = ModuleBus.sendCommandTo(
				ModuleAddress.LOCALIZATION,
				CmdCode.LOCALIZATION_GET_CURRENT_LANGUAGE_CODE
		).getResult();

		return (String)result;
	}

	private static String languageName() {
		return LocaleResolver.formatLocale(SettingsStore.getSetting(AppSetting.applicationLanguage));
	}

	private static String redirectionToken() {
		String redirectionToken = null;
		UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfo();

		if (licenseInfo != null) {
			redirectionToken = licenseInfo.getParam("RedirectionToken");
		}

		if (!StringUtils.isEmpty(redirectionToken)) {
			redirectionToken = "&" + redirectionToken;
		}
		else {
			redirectionToken = "";
		}
		return redirectionToken;
	}
}
