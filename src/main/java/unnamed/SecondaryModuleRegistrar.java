package unnamed;

/**
 * Registration of modules representing secondary functionality of the product.
 */
public class SecondaryModuleRegistrar implements Module
{
	@Override
	public void init()
	{
		CommandDispatcher dispatcher = ModuleRegistry.getModule(CommandDispatcher.class);

		dispatcher.registerModule(new OnDemandAntivirusModule());
		dispatcher.registerModule(new OnAccessAntivirusModule());
		dispatcher.registerModule(new CloudMaintenanceModule());
		dispatcher.registerModule(new AntivirusModule());

		dispatcher.registerModule(new CharonModule());
		dispatcher.registerModule(new QuarantineModule());
		dispatcher.registerModule(new UpdaterModule2());

		dispatcher.registerModule(new BatteryMonitoringModule());

		BroadcastDispatcher broadcastDispatcher = ModuleRegistry.getModule(BroadcastDispatcher.class);

		// listen to media(sd card) mounting events - on-access receiver part
		broadcastDispatcher.addListener(new MediaAntivirusReceiver());
	}
}
