package unnamed;

/**
 * Registration of core modules and their broadcast/rdm listener parts.
 */
public class MainModuleRegistrar implements Module
{
	@Override
	public void init()
	{
		CommandDispatcher baseCallableDispatcher = ModuleRegistry.getModule(CommandDispatcher.class);
		baseCallableDispatcher.registerModule(new AntitheftCoreModule());
		baseCallableDispatcher.registerModule(new AntitheftSimGuard());
		baseCallableDispatcher.registerModule(new AntitheftUiModule());
		baseCallableDispatcher.registerModule(new SmsSenderController());

		RdmEventListener smsCommandHandler = (RdmEventListener) baseCallableDispatcher.registerModule(new SmsCommandHandler());
		ModuleRegistry.getModule(RdmDispatcher.class).addEventListener(smsCommandHandler, RdmEventType.WIPE_EXECUTED);

		// listeners and receivers of broadcasts
		BroadcastDispatcher broadcastDispatcher = ModuleRegistry.getModule(BroadcastDispatcher.class);
		// SIM state change receiver
		broadcastDispatcher.addListener(new SimStateReceiver());
		// SMS receiver to check for antitheft commands
		broadcastDispatcher.addListener(new SmsCommandReceiver());
		// Media mount and wipe receiver
		broadcastDispatcher.addListener(new MediaWipeReceiver());
		// SMS send result receiver
		broadcastDispatcher.addListener(new SmsSentResultReceiver());

		// Receiver for location provider changes
		broadcastDispatcher.addListener(new LocationProvidersReceiver());
	}
}
