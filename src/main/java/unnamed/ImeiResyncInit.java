/*
 * Registers ImeiResyncActivationModule on the shared CommandDispatcher taken from ModuleRegistry.
 */
package unnamed;

public class ImeiResyncInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    commandDispatcher.registerModule(new ImeiResyncActivationModule());
  }
}
