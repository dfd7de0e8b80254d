package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

import java.util.Date;

/**
 * Helper class to obtain values about the activation state of the application from {@link
 * LicenseManager}.
 */
public class LicenseState {

	/**
	 * Is the application activated.
	 *
	 * @return true if the current license result is successful, false otherwise.
	 */
	public static boolean isActivated() {
		return getLicenseInfo().isSuccess();
	}

	public static boolean isDeviceRegistered() {
		return ModuleRegistry.getModule(LicenseManager.class).isExpiring();
	}

	/**
	 * Is the premium license a special code whose expiry lies less than 90 days in the past.
	 */
	public static boolean isRecentlyPremium() {
		UtilityModule.LicenseInfo licenseInfo = getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
		return licenseInfo.isSpecialCode() &&
				(System.currentTimeMillis() - licenseInfo.getExpiryMillis()) <
						7776000000L;
	}

	public static boolean isSubscriptionValid() {
		UtilityModule.LicenseInfo licenseInfo = getLicenseInfo();
		return licenseInfo.isTrial();
	}

	public static boolean isTrialDefault() {
		return ProtectionState.DEFAULT
				.equals(ModuleBus.sendCommandTo(ModuleAddress.TRIAL_ACTIVATION,
						CmdCode.COMMON_GET_MODULE_STATUS).getResult());
	}

	public static boolean isGooglePlayDefault() {
		return ProtectionState.DEFAULT
				.equals(ModuleBus.sendCommandTo(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION,
						CmdCode.COMMON_GET_MODULE_STATUS).getResult());
	}

	/**
	 * Get current license expiration date.
	 *
	 * @return expiry date of valid license, null otherwise
	 */
	public static Date getExpirationDate() {
		UtilityModule.LicenseInfo licenseInfo = getLicenseInfo();
		return licenseInfo.isSuccess() ? new Date(licenseInfo.getExpiryMillis()) : null;
	}

	/**
	 * Get current license info.
	 */
	public static UtilityModule.LicenseInfo getLicenseInfo() {
		return ModuleRegistry.getModule(LicenseManager.class).getCurrentResult();
	}

	/**
	 * Get current license version.
	 */
	public static String getLicenseName() {
		return getLicenseInfo().getProductVersion();
	}

	/**
	 * Get current license product code.
	 */
	public static String getLicenseCode() {
		return getLicenseInfo().getProductName();
	}

	/**
	 * Get current license type.
	 */
	public static LicenseManager.LicenseState getLicenseType() {
		return ModuleRegistry.getModule(LicenseManager.class).getState();
	}

	/**
	 * Is current license type premium.
	 */
	public static boolean isPremium() {
		return getLicenseType() == LicenseManager.LicenseState.PREMIUM;
	}

	public static boolean isPremiumUnlimited() {
		UtilityModule.LicenseInfo licenseInfo = getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
		return licenseInfo.isSuccess() && !licenseInfo.isTrial();
	}

	public static boolean isFree() {
		return getLicenseType() == LicenseManager.LicenseState.FREE;
	}

	/**
	 * Checks a License file of the type exists.
	 *
	 * @param type free or premium check
	 * @return existence of the file
	 */
	public static boolean hasLicenseType(LicenseManager.LicenseState type) {
		return ModuleRegistry.getModule(LicenseManager.class).fileExists(type);
	}

	public static boolean isExpiringSoon() {
		UtilityModule.LicenseInfo licenseInfo = getLicenseInfoFor(getLicenseType());
		return (licenseInfo != null) &&
				(System.currentTimeMillis() + 172800000000L < licenseInfo.getExpiryMillis());
	}

	public static boolean hasPendingState() {
		return ModuleRegistry.getModule(LicenseManager.class).hasLicense();
	}

	/**
	 * Get license info for the given license type.
	 */
	public static UtilityModule.LicenseInfo getLicenseInfoFor(LicenseManager.LicenseState state) {
		return ModuleRegistry.getModule(LicenseManager.class).getResult(state);
	}

	/**
	 * Is the given license type unknown, or not above the current type while activated.
	 */
	public static boolean isAtLeastLicense(LicenseManager.LicenseState other) {
		return
				LicenseManager.LicenseState.UNKNOWN.equals(other) || other.ordinal() <= getLicenseType().ordinal()
						&& isActivated();
	}

	/**
	 * Is the license code in synchronization with product config.
	 *
	 * @return false if the original product code is set and differs from the configured one, true otherwise.
	 */
	public static boolean isProductCodeValid() {
		UtilityModule.LicenseInfo licenseInfo = getLicenseInfo();
		XmlConfig auxParams = licenseInfo.getAuxParams();

		boolean isValid = true;

		if (auxParams != null) {
			String originalProductCode = auxParams.getValue("OriginalProductCode");
			if (!StringUtils.isEmpty(originalProductCode)) {
				String code = String.valueOf(ProductConfigs.getProductConfig().getProductCode(getLicenseType()));
				isValid = originalProductCode.equals(code);
			}
		}

		return isValid;
	}
}
