/*
 * Keeps a list of the module channels it creates and routes commands given to the manager into a
 * core channel. The constructor builds that core channel first, so dispatch works once an instance
 * exists. createChannel adds each new channel to the list and removeChannel drops one, which
 * changes what describeChannels prints, one name per line under a header.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

@ClassFlags(value = 64)
public class ChannelManager {
	private LinkedList<Named> channels;

	private ModuleChannel coreChannel;

	public ChannelManager() {
		channels = new LinkedList<Named>();
		coreChannel = createChannel("CoreServiceChannel", ModuleRegistry.getModule(CommandDispatcher.class), null, false);
	}

	public ModuleChannel createChannel(String channelName, CommandRouter targetRouter, ReplyListener sourceListener, boolean queueEnabled) {
		ModuleChannel out;
		// queueEnabled picks the QueuedChannel subtype; both kinds receive this manager.
		if (queueEnabled) {
			out = new QueuedChannel(channelName, targetRouter, sourceListener, this);
		} else {
			out = new ModuleChannel(channelName, targetRouter, sourceListener, this);
		}
		channels.add(out);
		return out;
	}

	public void removeChannel(Named channel) {
		channels.remove(channel);
	}

	public String describeChannels() {
		StringBuilder sb = new StringBuilder();
		sb.append("--------[Openned channels]--------\n");

		Iterator<Named> it = channels.iterator();
		while (it.hasNext()) {
			sb.append(it.next().getName() + "\n");
		}

		return sb.toString();
	}

	public CommandEvent dispatch(CommandEvent command) {
		return coreChannel.dispatchCommand(command);
	}

	public interface CommandRouter {
		public CommandEvent route(ModuleChannel source, CommandEvent command);
	}

	public interface ReplyListener {
		public void onReplyReceived(ReplyEvent replyEvent);
	}
}
