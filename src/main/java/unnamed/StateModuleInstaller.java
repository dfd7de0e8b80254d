/*
 * Registers the UP activation module, first marking it as requiring an upgrade when the product
 * config's upgradeRequired flag is set.
 */
package unnamed;

public class StateModuleInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		UpActivationModule upModule = new UpActivationModule();
		if (ProductConfigs.getProductConfig().upgradeRequired) {
			upModule.setUpgradeRequired(true);
		}
		commandDispatcher.registerModule(upModule);
	}
}
