/*
 * Named endpoint between a command router and a reply listener. Commands sent through it are built
 * into CommandEvents, routed with the channel as sender and returned with any result set on them;
 * replies go to the listener with timing around them. Unregistering clears both ends and removes
 * the channel from its manager, after which isActive is false and ModuleBase2 drops it from its
 * listeners.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

@ClassFlags(value = 64)
public class ModuleChannel implements Named {

    private String name;

    private ChannelManager.CommandRouter commandHandler;

    private ChannelManager.ReplyListener replyListener;

    private ChannelManager router;

    public ModuleChannel(String name, ChannelManager.CommandRouter commandHandler, ChannelManager.ReplyListener replyListener, ChannelManager router) {
        super();
        this.name = name;
        this.replyListener = replyListener;
        this.commandHandler = commandHandler;
        this.router = router;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Without a handler the event is logged and returned as it was, with no result set.
     */
    public CommandEvent dispatchCommand(CommandEvent cmd) {
        if (commandHandler != null)
            cmd = commandHandler.route(this, cmd);
        else
            Logger.log(16, ModuleChannel.class, "${193}");
        return cmd;
    }

    public CommandEvent sendCommand(ModuleAddress addr, CmdCode cmdCode) {
        return dispatchCommand(new CommandEvent(addr, cmdCode));
    }

    public CommandEvent sendCommand(ModuleAddress addr, CmdCode cmdCode, Object payload) {
        return dispatchCommand(new CommandEvent(addr, cmdCode, payload));
    }

    /**
     * Same as the three-argument sendCommand.
     */
    public CommandEvent sendCommandWithData(ModuleAddress addr, CmdCode cmdCode, Object payload) {
        return sendCommand(addr, cmdCode, payload);
    }

    public boolean deliverReply(ReplyEvent reply) {
        PerformanceTracker.startWatch(PerformanceTracker.TrackType.REPLY, reply.getReplyCode());
        if (replyListener != null)
            replyListener.onReplyReceived(reply);
        PerformanceTracker.stopWatch(PerformanceTracker.TrackType.REPLY, reply.getReplyCode());
        // Returns false once the listener is gone, which QueuedChannel uses to decide whether to
        // keep the reply.
        return replyListener != null;
    }

    public boolean deliverReply(ReplyCmdCode code, Object payload) {
        return deliverReply(new ReplyEvent(code, payload));
    }

    public boolean deliverReply(ReplyCmdCode code) {
        return deliverReply(new ReplyEvent(code));
    }

    /**
     * Both ends are cleared before the manager removes the channel, so later replies return false
     * and commands are only logged.
     */
    public void unregister() {
        replyListener = null;
        commandHandler = null;
        router.removeChannel(this);
    }

    public boolean isActive() {
        return replyListener != null && commandHandler != null;
    }
}
