package unnamed;

/**
 * Uses a new local dispatcher, like DeviceAdminInit, not the one in the registry.
 */
public class GoogleTagsInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher dispatcher = new CommandDispatcher();
    dispatcher.registerModule(new GoogleTagsModule());
  }
}
