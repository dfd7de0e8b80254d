package unnamed;

/**
 * Registration of modules complementing support analytics part of gui subsystem.
 */
public class SupportRegistrar implements Module
{
	@Override
	public void init()
	{
		CommandDispatcher dispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		dispatcher.registerModule(new AnalyticsModule());

		// install referrer receiver
		BroadcastDispatcher broadcastDispatcher = ModuleRegistry.getModule(BroadcastDispatcher.class);
		broadcastDispatcher.addListener(new InstallReferrerReceiver());
	}
}
