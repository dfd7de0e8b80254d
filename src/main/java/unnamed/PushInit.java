/*
 * Registers the push module for commands and adds the registration receiver to the broadcast
 * dispatcher; both dispatchers must already be in ModuleRegistry.
 */
package unnamed;

public class PushInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    commandDispatcher.registerModule(new GooglePushModule());

    final BroadcastDispatcher broadcastDispatcher = ModuleRegistry.getModule(BroadcastDispatcher.class);
    broadcastDispatcher.addListener(new GcmRegistrationReceiver());
  }
}
