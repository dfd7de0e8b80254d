package unnamed;

/**
 * Registers the device admin module on a new local dispatcher, not the shared one in the registry.
 */
public class DeviceAdminInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher dispatcher = new CommandDispatcher();
    dispatcher.registerModule(new DeviceAdminModule());
  }
}
