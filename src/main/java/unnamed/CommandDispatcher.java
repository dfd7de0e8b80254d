/*
 * Routes commands from channels to modules kept in one static map keyed by address. A command
 * passes only when the current license meets the command's required level; it then goes to every
 * module for ALL or to the single module at its address, with timing around the delivery, and
 * undeliverable commands are logged.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Hashtable;

@ClassFlags(value = 64)
public class CommandDispatcher implements ChannelManager.CommandRouter {

    /**
     * Static, so every dispatcher shares one map; one module per address, and registering a second
     * module with the same address replaces the first.
     */
    private static Hashtable<ModuleAddress, AddressedCommandListener> modules = new Hashtable<ModuleAddress, AddressedCommandListener>();

    public <T extends AddressedCommandListener> T registerModule(T module) {
        modules.put(module.getAddress(), module);
        return module;
    }

    @Override
    public CommandEvent route(ModuleChannel sender, CommandEvent cmd) {
        CmdCode cmdCode = cmd.getCmdCode();
        if (LicenseState.isAtLeastLicense(cmdCode.getRequiredLicense())) {
            PerformanceTracker.startWatch(PerformanceTracker.TrackType.COMMAND, cmdCode);

            ModuleAddress addr = cmd.getAddress();
            boolean delivered = false;
            // With an empty map, ALL reaches no module and is logged as undeliverable.
            if (addr == ModuleAddress.ALL) {
                for (AddressedCommandListener module : modules.values()) {
                    module.onCommand(sender, cmd);
                    delivered = true;
                }
            } else if (modules.containsKey(addr)) {
                modules.get(addr).onCommand(sender, cmd);
                delivered = true;
            }
            if (!delivered)
                Logger.log(8, CommandDispatcher.class, "onCommandReceived() - this command can't be delivered to any module ", cmd);

            PerformanceTracker.stopWatch(PerformanceTracker.TrackType.COMMAND, cmdCode);
        } else {
            Logger.log(4, CommandDispatcher.class,
                    "onCommandReceived() - this command ", cmd, " requires license type:", cmdCode.getRequiredLicense(),
                    " current license type ", LicenseState.getLicenseType());
        }
        // The same event is returned in every case, so results set by modules reach the caller,
        // and a rejected command comes back unchanged.
        return cmd;
    }
}
