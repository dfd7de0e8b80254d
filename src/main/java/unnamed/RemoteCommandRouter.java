/*
 * Translates between a remote channel and the local module channel by matching fields through
 * annotations. Local replies become remote reply codes sent over the channel, and remote commands
 * become local CommandEvents dispatched into the module channel; a disconnect unregisters that
 * channel. bind must supply both ends before any callback runs, since the callbacks use them.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.common.RemoteCmdCode;
import com.quanorix.ems2.common.RemoteModuleAddress;
import com.quanorix.ems2.common.RemoteReplyCmdCode;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class RemoteCommandRouter implements ChannelManager.ReplyListener, RemoteChannel.ServerListener {

    private RemoteChannel channel;
    private ModuleChannel channelHandler;

    public void bind(RemoteChannel channel, ModuleChannel channelHandler) {
        this.channel = channel;
        this.channelHandler = channelHandler;
    }

    @Override
    public void onReplyReceived(ReplyEvent replyEvent) {
        final String localReplyName = replyEvent.getReplyCode().name();
        RemoteReplyCmdCode remoteReplyCode = null;
        // map the local reply code to its remote counterpart via the field annotation
        for (Field field : ReplyCmdCode.class.getFields()) {
            if (field.getName().equals(localReplyName)) {
                for (Annotation annotation : field.getAnnotations()) {
                    if (annotation instanceof RemoteReplyCmdField) {
                        remoteReplyCode = ((RemoteReplyCmdField) annotation).replyCommand();
                        break;
                    }
                }
            }
        }
        if (remoteReplyCode != null) {
            channel.send(remoteReplyCode, replyEvent.getPayload());
        } else {
            Logger.log(16, RemoteCommandRouter.class, "${212}");
        }
    }

    @Override
    public void onCommandReceived(RemoteChannel channel, RemoteModuleAddress address, RemoteCmdCode code, Object payload) {
        ModuleAddress localAddress = null;
        CmdCode localCmd = null;
        // Each break leaves only the annotation loop, so the field scan goes on and a later field
        // with a matching annotation replaces an earlier match.
        for (Field field : ModuleAddress.class.getFields()) {
            for (Annotation annotation : field.getAnnotations()) {
                if (annotation instanceof RemoteModuleAddressField) {
                    if (((RemoteModuleAddressField) annotation).address() == address) {
                        localAddress = ModuleAddress.valueOf(field.getName());
                        break;
                    }
                }
            }
        }
        for (Field field : CmdCode.class.getFields()) {
            for (Annotation annotation : field.getAnnotations()) {
                if (annotation instanceof RemoteCmdField) {
                    if (((RemoteCmdField) annotation).command() == code) {
                        localCmd = CmdCode.valueOf(field.getName());
                        break;
                    }
                }
            }
        }
        // Both the address and the command must map to local values; otherwise the command is
        // logged and not dispatched.
        if ((localAddress != null) && (localCmd != null)) {
            CommandEvent command = new CommandEvent(localAddress, localCmd, payload);
            channelHandler.dispatchCommand(command);
        } else {
            Logger.log(16, RemoteCommandRouter.class, "${213}");
        }
    }

    @Override
    public void onServerDisconnected() {
        channelHandler.unregister();
    }

}
