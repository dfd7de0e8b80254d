package unnamed;

/**
 * Registers the device admin module on the shared dispatcher.
 */
public class DeviceAdminInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher dispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    dispatcher.registerModule(new DeviceAdminModule());
  }
}
