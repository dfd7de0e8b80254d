/*
 * Registers the settings status controller and the permanent app icon module on the shared
 * CommandDispatcher.
 */
package unnamed;

public class SettingsStatusInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    commandDispatcher.registerModule(new SettingsStatusController());
    commandDispatcher.registerModule(new PermanentAppIconModule());
  }
}
