/*
 * Registers the security, applications and device audit modules on the shared dispatcher and adds
 * a connectivity receiver to the broadcast dispatcher, both taken from ModuleRegistry.
 */
package unnamed;

public class SecurityAuditInit implements Module {
  @Override
  public void init() {
    final CommandDispatcher commandDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
    commandDispatcher.registerModule(new SecurityAuditModule());
    commandDispatcher.registerModule(new ApplicationsAuditModule());
    commandDispatcher.registerModule(new DeviceAuditModule());

    final BroadcastDispatcher broadcastDispatcher = ModuleRegistry.getModule(BroadcastDispatcher.class);
    broadcastDispatcher.addListener(new ConnectivityReceiver());
  }
}
