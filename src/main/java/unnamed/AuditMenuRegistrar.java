package unnamed;

/**
 * The security audit modules are registered by PrivacyModuleInstaller through SecurityAuditInit, so this installer has nothing more to add.
 */
public class AuditMenuRegistrar implements Module {
	@Override
	public void init() {
	}
}
