/*
 * Handles the handshake message posted by RemoteBinder. For a message whose what equals
 * RemoteService.protocolVersion, it wraps the client's Messenger in a new non-reconnecting
 * RemoteChannel and binds that channel to a fresh RemoteCommandRouter. It then stores the
 * channel's local messenger in the service and releases connectSemaphore.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.core.remote.RemoteService;

/**
 * Creates a channel for the messenger object from {@link unnamed.RemoteBinder} and publishes its local messenger.
 */
public class RemoteMessageHandler extends Handler {
    final RemoteService service;

    public RemoteMessageHandler(RemoteService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == RemoteService.protocolVersion) {
            RemoteCommandRouter router = new RemoteCommandRouter();
            RemoteChannel channel = new RemoteChannel(router, null, null);
            channel.setAutoReconnect(false);
            channel.setRemoteMessenger((Messenger) msg.obj);

            router.bind(channel, ChannelFactory.createChannelForClass(RemoteChannel.class, router));
            service.remoteMessenger = channel.getLocalMessenger();
            // remoteMessenger must be set before this release, because the binder thread reads it
            // as soon as its acquire returns.
            service.connectSemaphore.release();
        }
    }
}
