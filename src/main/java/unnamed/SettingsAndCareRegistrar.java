package unnamed;

/**
 * Registration of antispam modules and their broadcast listener.
 */
public class SettingsAndCareRegistrar implements Module
{
	@Override
	public void init()
	{
		CommandDispatcher dispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		dispatcher.registerModule(new AntispamModule());
		dispatcher.registerModule(new AntispamUiModule());

		BroadcastDispatcher broadcastDispatcher = ModuleRegistry.getModule(BroadcastDispatcher.class);
		// SMS and call receiver for antispam monitoring
		broadcastDispatcher.addListener(new SmsAndCallReceiver());
	}
}
