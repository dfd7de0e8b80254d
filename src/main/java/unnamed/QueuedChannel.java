/*
 * Channel that keeps replies it cannot deliver in a thread-safe queue instead of dropping them.
 */
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@ClassFlags(value = 64)
public class QueuedChannel extends ModuleChannel {

    private Queue<ReplyEvent> pendingReplies = new ConcurrentLinkedQueue<ReplyEvent>();

    public QueuedChannel(String name, ChannelManager.CommandRouter commandHandler, ChannelManager.ReplyListener replyListener, ChannelManager router) {
        super(name, commandHandler, replyListener, router);
    }

    @Override
    public boolean deliverReply(ReplyEvent reply) {
        // A reply is queued only when no listener took it, and the method reports true in both
        // cases.
        if (!super.deliverReply(reply))
            pendingReplies.add(reply);
        return true;
    }

}
