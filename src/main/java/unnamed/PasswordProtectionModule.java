package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Guards protected pages and settings with the security password. A correct password opens the
 * session for its access level until the session is restored (closed) again; a mandatory policy
 * asks every time. The user level also takes the SMS commands password.
 */
public class PasswordProtectionModule extends ModuleBase2 {
	private AccessLevel sessionLevel = AccessLevel.EVERYONE;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.PASSWORD_PROTECTION;
	}

	@Override
	public void onCommand(ModuleChannel sender, CommandEvent cmd) {
		switch (cmd.getCmdCode()) {
		case IS_AUTHORIZATION_REQUIRED:
			PasswordProtection.AuthorizationRequest request = (PasswordProtection.AuthorizationRequest) cmd.getPayload();
			cmd.setResult(PasswordManager.isPasswordSet() && (request.policyType == PolicyType.MANDATORY
					|| sessionLevel.ordinal() < request.accessLevel.ordinal()));
			break;
		case AUTHORIZE_USER:
			PasswordProtection.PasswordAttempt attempt = (PasswordProtection.PasswordAttempt) cmd.getPayload();
			boolean valid = PasswordManager.checkPassword(attempt.password) || (attempt.accessLevel == AccessLevel.USER
					&& PasswordManager.isSecondarySet() && PasswordManager.checkSecondaryPassword(attempt.password));
			if (valid && sessionLevel.ordinal() < attempt.accessLevel.ordinal()) {
				sessionLevel = attempt.accessLevel;
			}
			cmd.setResult(valid);
			break;
		case PASSWORD_PROTECTION_RESTORE_SESSION:
			sessionLevel = AccessLevel.EVERYONE;
			break;
		case SETTINGS_PASSWORD_SET:
			cmd.setResult(PasswordManager.isPasswordSet());
			break;
		default:
			break;
		}
		super.onCommand(sender, cmd);
	}
}
