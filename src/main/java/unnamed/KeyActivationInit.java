/*
 * Registers KeyActivationModule on the shared CommandDispatcher; KeyActivationMenuInit adds the
 * key menu entry.
 */
package unnamed;

public class KeyActivationInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    commandDispatcher.registerModule(new KeyActivationModule());
  }
}
