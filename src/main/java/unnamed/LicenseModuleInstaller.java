/*
 * Registers the trial license activation and in-app activation modules with the command
 * dispatcher, adding no menu entries.
 */
package unnamed;

public class LicenseModuleInstaller implements Module {

	@Override
	public void init() {
		final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		commandDispatcher.registerModule(new TrialLicenseActivationModule());
		commandDispatcher.registerModule(new InAppActivationModule());
	}

}
