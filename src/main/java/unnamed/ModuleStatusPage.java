/*
 * Status tile presenter that follows one module's protection state over a command channel. When
 * the view is attached, it registers for status updates and reads the current state once. After
 * that, each status-changed reply updates the tile until onStop unregisters the channel.
 * setModuleAddress must run before setStatusView, or no channel is made and the tile stays at
 * DEFAULT.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class ModuleStatusPage extends StatusPage implements ChannelManager.ReplyListener {
    private ModuleAddress moduleAddress;
    private ModuleChannel channel;

    @Override
    public void setStatusView(MainTileFragment statusView) {
        super.setStatusView(statusView);
        if(this.moduleAddress != null) {
            this.channel = ChannelFactory.createChannelForClass(this.getClass(), this);
            // The page registers before the first read. A change that comes after the read still
            // arrives as a reply.
            this.channel.sendCommand(this.moduleAddress, CmdCode.COMMON_REGISTER_MODULE_STATUS_LISTENER);
            // The result of the synchronous status command is cast to ProtectionState. It must be
            // of that type, or a ClassCastException is thrown.
            ProtectionState state = (ProtectionState)this.channel.sendCommand(this.moduleAddress, CmdCode.COMMON_GET_MODULE_STATUS).getResult();
            this.getStatusView().setStatus(state);
        } else {
            this.getStatusView().setStatus(ProtectionState.DEFAULT);
        }

    }

    @Override
    public void onStop() {
        // The channel is null when no module address was set or setStatusView never ran.
        if(this.channel != null) {
            this.channel.unregister();
        }

        super.onStop();
    }

    public void setModuleAddress(ModuleAddress moduleAddress) {
        this.moduleAddress = moduleAddress;
    }

    @Override
    public void onReplyReceived(ReplyEvent e) {
        // All reply codes other than MODULE_STATUS_CHANGED are ignored.
        if(e.getReplyCode() == ReplyCmdCode.MODULE_STATUS_CHANGED) {
            ProtectionState state = (ProtectionState)e.getPayload();
            this.getStatusView().setStatus(state);
        }

    }
}
