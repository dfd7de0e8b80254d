package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;

/**
 * Static shortcuts that wrap commands and RDM actions and hand them to the ChannelManager or the
 * RdmDispatcher.
 */
public class ModuleBus {
    public static CommandEvent sendCommand(CommandEvent cmd) {
        return ModuleRegistry.getModule(ChannelManager.class).dispatch(cmd);
    }

    public static CommandEvent sendCommandTo(ModuleAddress address, CmdCode command) {
        return ModuleRegistry.getModule(ChannelManager.class).dispatch(new CommandEvent(address, command));
    }

    public static CommandEvent sendCommandWithData(ModuleAddress module, CmdCode command, Object data) {
        return ModuleRegistry.getModule(ChannelManager.class).dispatch(new CommandEvent(module, command, data));
    }

    public static void sendRdmCommand(RdmResponseListener sender, RdmDomain domain, RdmCmdCode command) {
        // RDM actions are always sent with version "1.0".
        ModuleRegistry.getModule(RdmDispatcher.class).send(sender, new RdmCommand(domain, command, "1.0", null, null));
    }

    public static void sendRdmMessage(RdmEventType event) {
        ModuleRegistry.getModule(RdmDispatcher.class).dispatchEvent(new RdmEvent(event, null));
    }

    public static void sendRdmMessageWithData(RdmEventType event, Object data) {
        ModuleRegistry.getModule(RdmDispatcher.class).dispatchEvent(new RdmEvent(event, data));
    }

    public static void sendRdmCommandWithData(RdmResponseListener sender, RdmDomain domain, RdmCmdCode command, Object data) {
        ModuleRegistry.getModule(RdmDispatcher.class).send(sender, new RdmCommand(domain, command, "1.0", null, data));
    }

    public static boolean isModuleActive(ModuleAddress moduleAddress) {
        final CommandEvent rs = sendCommandTo(moduleAddress, CmdCode.COMMON_GET_MODULE_STATUS);
        // A null status counts as inactive.
        final ProtectionState status = (ProtectionState) rs.getResult();
        return status != null && status.isActive();
    }

    public static void setModuleActive(ModuleAddress moduleAddress, boolean enabled) {
        sendCommandWithData(moduleAddress, CmdCode.COMMON_MODULE_SET_ACTIVE, enabled);
    }
}
