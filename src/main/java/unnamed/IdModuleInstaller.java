/*
 * Registers the web history module with the command dispatcher.
 */
package unnamed;

public class IdModuleInstaller implements Module {

	@Override
	public void init() {
		ModuleRegistry.getModule(CommandDispatcher.class).registerModule(new WebHistoryModule());		
	}
}
