package unnamed;

import static unnamed.SettingsStore.getSetting;
import static unnamed.SettingsStore.setSetting;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Password management. Class providing management of "passwordHash" settings.
 */
public final class PasswordManager {

	/**
	 * Get hashed value of a password.
	 *
	 * @param password to be hashed for persistence or comparison
	 */
	public static String hashValue(final String password) {
		return HashCrypto.sha1Base64(password);
	}

	/**
	 * Checks main password.
	 *
	 * @param password password to be checked against the actual password.
	 * @return true if given password equals to stored password or no password is set, false otherwise.
	 */
	public static boolean checkPassword(final String password) {
		return verifyPassword(password, false);
	}

	/**
	 * Checks main password.
	 *
	 * @param password  password to be checked against the actual password.
	 * @param isHashed, if true the given password string is already hashed.
	 */
	public static boolean verifyPassword(final String password, boolean isHashed) {
		boolean verified = true;
		if (isPasswordSet()) {
			migratePasswords();
			verified = (isHashed ? password : hashValue(password))
					.equals(getSetting(AppSetting.settingsMasterPassword));
		}
		return verified;
	}


	/**
	 * Sets main password.
	 *
	 * @param password     password to be stored.
	 * @param remindPhrase phrase helping the user not to forget the password.
	 * @param isHashed     if true the given password string is already hashed.
	 */
	public static void setPassword(final String password, final String remindPhrase,
			boolean isHashed) {
		migratePasswords();
		String passwordHash = isHashed ? password : hashValue(password);

		setSetting(AppSetting.settingsMasterPassword, passwordHash);
		setSetting(AppSetting.settingsMasterPasswordRemindPhrase, remindPhrase);
	}

	/**
	 * Clears password to empty value
	 */
	public static void clearPassword() {
		setSetting(AppSetting.settingsMasterPassword, "");
		setSetting(AppSetting.settingsMasterPasswordRemindPhrase, "");
	}


	/**
	 * States if a password is already set.
	 *
	 * @return true if password is already set, false otherwise.
	 */
	public static boolean isPasswordSet() {
		return !StringUtils.isEmpty(getSetting(AppSetting.settingsMasterPassword));
	}

	/**
	 * States if a password is already set.
	 *
	 * @return true if password is already set, false otherwise.
	 */
	public static boolean hasSecondaryPassword() {
		return !StringUtils.isEmpty(getSetting(AppSetting.settingsAdminPassword));
	}

	/**
	 * Checks secondary password.
	 *
	 * @param password password to be checked against the secondary password.
	 * @return true if given password equals to stored secondary password or none is set, false otherwise.
	 */
	public static boolean checkSecondaryPassword(final String password) {
		return verifySecondaryPassword(password, false);
	}

	/**
	 * Checks secondary password.
	 *
	 * @param isHashed, if true the given password string is already hashed.
	 */
	public static boolean verifySecondaryPassword(final String password, boolean isHashed) {
		boolean verified = true;
		if (isSecondarySet()) {
			migratePasswords();
			verified = (isHashed ? password : hashValue(password))
					.equals(getSetting(AppSetting.antitheftSmsCommandsPassword));
		}
		return verified;
	}


	/**
	 * Sets secondary password.
	 *
	 * @param password password to be stored as the secondary password.
	 * @param isHashed if true the given password string is already hashed.
	 */
	public static void setSecondaryPassword(final String password, boolean isHashed) {
		migratePasswords();
		String passwordHash = isHashed ? password : hashValue(password);
		setSetting(AppSetting.antitheftSmsCommandsPassword, passwordHash);
	}

	/**
	 * States if a password is already set.
	 *
	 * @return true if password is already set, false otherwise.
	 */
	public static boolean isSecondarySet() {
		return !StringUtils.isEmpty(getSetting(AppSetting.antitheftSmsCommandsPassword));
	}

	/**
	 * Migrates password from unhashed to hashed in application settings
	 */
	private static void migratePasswords() {
		if (!getSetting(AppSetting.settingsMasterPasswordIsHashed)) {
			if (isPasswordSet()) {
				String md5StoredPassword = hashValue(getSetting(AppSetting.settingsMasterPassword));
				setSetting(AppSetting.settingsMasterPassword, md5StoredPassword);
			}
			if (isSecondarySet()) {
				final String currentStored = getSetting(AppSetting.antitheftSmsCommandsPassword);
				String md5StoredPassword = hashValue(currentStored);
				setSetting(AppSetting.antitheftSmsCommandsPassword, md5StoredPassword);
			}
			setSetting(AppSetting.settingsMasterPasswordIsHashed, true);
		}
	}

	public static boolean matchesSetting(AppSetting<String> setting, String password) {
		return hashValue(password).equals(getSetting(setting));
	}

	public static boolean isAuthRequired(AccessLevel accessLevel, PolicyType policyType) {
		return AccessLevel.EVERYONE.equals(accessLevel) ? false : (Boolean) ModuleBus
				.sendCommandWithData(ModuleAddress.PASSWORD_PROTECTION,
						CmdCode.IS_AUTHORIZATION_REQUIRED,
						new PasswordProtection.AuthorizationRequest(accessLevel, policyType)).getResult();
	}

	public static boolean isAuthRequiredForSession(AccessLevel accessLevel) {
		return isAuthRequired(accessLevel, PolicyType.SESSION);
	}
}
