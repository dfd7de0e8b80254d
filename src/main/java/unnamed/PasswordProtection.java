package unnamed;

/**
 * What the password protection module is asked: whether an access level needs the password under a
 * policy, and a password typed for an access level.
 */
public class PasswordProtection {

	public static class AuthorizationRequest {
		final AccessLevel accessLevel;
		final PolicyType policyType;

		public AuthorizationRequest(AccessLevel accessLevel, PolicyType policyType) {
			this.accessLevel = accessLevel;
			this.policyType = policyType;
		}
	}

	public static class PasswordAttempt {
		final AccessLevel accessLevel;
		final String password;

		public PasswordAttempt(AccessLevel accessLevel, String password) {
			this.accessLevel = accessLevel;
			this.password = password;
		}
	}
}
