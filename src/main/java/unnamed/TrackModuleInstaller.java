/*
 * Registers the version check module with the command dispatcher.
 */
package unnamed;

public class TrackModuleInstaller implements Module {

	@Override
	public void init() {
		ModuleRegistry.getModule(CommandDispatcher.class).registerModule(new VersionCheckModule());
	}

}
