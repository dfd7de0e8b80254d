package unnamed;

/**
 * Registers the tag manager module on the shared dispatcher.
 */
public class GoogleTagsInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher dispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    dispatcher.registerModule(new GoogleTagsModule());
  }
}
