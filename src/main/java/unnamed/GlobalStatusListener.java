/*
 * Keeps a UI callback up to date with the global protection status. The constructor opens a
 * channel, sends UI_CHANNEL_INIT and hands the returned status to the callback at once. Later
 * GLOBAL_STATUS_MODULE_CHANGED replies push new values. close sends UI_CHANNEL_CLOSE and
 * unregisters the channel.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class GlobalStatusListener implements ChannelManager.ReplyListener {

    private ModuleChannel channel;
    private GlobalStatusCallback statusCallback;

    public GlobalStatusListener(GlobalStatusCallback statusCallback) {
        channel = ChannelFactory.createChannelForClass(GlobalStatusListener.class, this);
        this.statusCallback = statusCallback;
        ProtectionStatus globalStatus = (ProtectionStatus) channel.dispatchCommand(new CommandEvent(ModuleAddress.GLOBAL_STATUS, CmdCode.UI_CHANNEL_INIT)).getResult();
        // The callback runs inside the constructor, before the caller holds the listener
        // reference.
        this.statusCallback.onSetGlobalStatus(globalStatus);
    }

    @Override
    public void onReplyReceived(ReplyEvent event) {
        switch (event.getReplyCode()) {
            case GLOBAL_STATUS_MODULE_CHANGED:
                statusCallback.onSetGlobalStatus((ProtectionStatus) event.getPayload());
                break;
        }
    }

    public void close() {
        channel.dispatchCommand(new CommandEvent(ModuleAddress.GLOBAL_STATUS, CmdCode.UI_CHANNEL_CLOSE));
        channel.unregister();
    }

    public interface GlobalStatusCallback {
        void onSetGlobalStatus(ProtectionStatus moduleState);
    }
}
