package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;

/**
 * Static shortcuts that wrap commands and RDM actions and hand them to the MessageBus or RdmBus
 * module.
 */
public class Broadcaster {
    public static Command sendCommand(Command cmd) {
        return ContextHolder.getModule(MessageBus.class).dispatch(cmd);
    }

    public static Command sendCommandTo(ModuleAddress address, CmdCode command) {
        return ContextHolder.getModule(MessageBus.class).dispatch(new Command(address, command));
    }

    public static Command sendCommandWithData(ModuleAddress module, CmdCode command, Object data) {
        return ContextHolder.getModule(MessageBus.class).dispatch(new Command(module, command, data));
    }

    public static void sendRdmCommand(RdmSender sender, RdmDomain domain, RdmCmdCode command) {
        // RDM actions are always sent with version "1.0".
        ContextHolder.getModule(RdmBus.class).send(sender, new Action(domain, command, "1.0", null, null));
    }

    public static void sendRdmMessage(RdmEvent event) {
        ContextHolder.getModule(RdmBus.class).dispatchEvent(new Event(event, null));
    }

    public static void sendRdmMessageWithData(RdmEvent event, Object data) {
        ContextHolder.getModule(RdmBus.class).dispatchEvent(new Event(event, data));
    }

    public static void sendRdmCommandWithData(RdmSender sender, RdmDomain domain, RdmCmdCode command, Object data) {
        ContextHolder.getModule(RdmBus.class).send(sender, new Action(domain, command, "1.0", null, data));
    }

    public static boolean isModuleActive(ModuleAddress moduleAddress) {
        final Command rs = sendCommandTo(moduleAddress, CmdCode.COMMON_GET_MODULE_STATUS);
        // A null status counts as inactive.
        final ModuleStatus status = (ModuleStatus) rs.getResult();
        return status != null && status.isActive();
    }

    public static void setModuleActive(ModuleAddress moduleAddress, boolean enabled) {
        sendCommandWithData(moduleAddress, CmdCode.COMMON_MODULE_SET_ACTIVE, enabled);
    }
}
