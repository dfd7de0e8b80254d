package unnamed;

/**
 * Registers the licence activation modules and their menu entries: licence key, renewal, Google
 * Play, IMEI resync, migration and USSD activation.
 */
public class LicenseMenuRegistrar implements Module {
	@Override
	public void init() {
		new KeyActivationInit().init();
		new KeyActivationMenuInit().init();
		new RenewActivationInit().init();
		new GooglePlayActivationInit().init();
		new ImeiResyncInit().init();
		new MigratingActivationInit().init();
		new UssdActivationInit().init();
	}
}
