package unnamed;

/**
 * Registration of modules complementing broadcast and data sync subsystems.
 */
public class BroadcastAndSyncRegistrar implements Module
{
	@Override
	public void init()
	{
		CommandDispatcher dispatcher = ModuleRegistry.getModule(CommandDispatcher.class);

		dispatcher.registerModule(new AdmPushModule());
		BroadcastDispatcher broadcastDispatcher = ModuleRegistry.getModule(BroadcastDispatcher.class);
		broadcastDispatcher.addListener(new AmazonPushReceiver());
	}
}
