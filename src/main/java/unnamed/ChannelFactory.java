/*
 * Opens module channels through the registered ChannelManager, which routes them to the registered
 * CommandDispatcher. A channel is named either directly or after a class.
 */
package unnamed;

public class ChannelFactory {

	public static ModuleChannel createNamedChannel(String channelName, ChannelManager.ReplyListener replyListener) {
		Logger.log(4, "Channel name: ",   channelName, "Reply listener: ",  replyListener);
		ChannelManager channelManager = ModuleRegistry.getModule(ChannelManager.class);
		ModuleChannel channel = channelManager.createChannel(channelName,
				ModuleRegistry.getModule(CommandDispatcher.class), replyListener, false);
		return channel;
	}

	public static ModuleChannel createChannelForClass(Class<?> cls, ChannelManager.ReplyListener replyListener) {
		String channelName = cls.getSimpleName();
		// Anonymous classes have an empty simple name, so their full binary name, such as Outer$1,
		// is used instead.
		if (channelName.equals(""))
			channelName = cls.getName();
		return createNamedChannel(channelName, replyListener);
	}
}
