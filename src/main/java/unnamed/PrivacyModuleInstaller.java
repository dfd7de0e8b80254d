package unnamed;

/**
 * Installs the security audit modules, which check device settings and application permissions.
 */
public class PrivacyModuleInstaller implements Module {
	@Override
	public void init() {
		new SecurityAuditInit().init();
	}
}
