package unnamed;

/**
 * The call and SMS filter's modules and its broadcast listener are registered by
 * SettingsAndCareRegistrar, so this installer has nothing more to add.
 */
public class SmsFilterInstaller implements Module {
	@Override
	public void init() {
	}
}
