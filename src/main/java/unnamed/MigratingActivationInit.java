/*
 * Registers MigratingActivationModule on the CommandDispatcher already held by ModuleRegistry.
 */
package unnamed;

public class MigratingActivationInit implements Module {
  @Override
  public void init() {
    ModuleRegistry.getModule(CommandDispatcher.class).registerModule(new MigratingActivationModule());
  }
}
