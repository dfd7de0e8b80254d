/*
 * Fulfils the push base class by posting REGISTER or UNREGISTER requests to a GcmRegistrationTask
 * over EventBusFacade, with results returning through GooglePushListener. Unlike the ADM module,
 * register posts a request on every call, whatever id is stored.
 */
package unnamed;

/**
 * Google push messaging module
 */
public class GooglePushModule extends PushMessagingModule {
	private GcmRegistrationTask registrationManager;

	@Override
	protected void register() {
		EventBusFacade.postWithData(getRegistrationManager(), new GcmRegistrationTask.Request(GcmRegistrationTask.Operation.REGISTER));
	}

	@Override
	protected void unregister() {
		EventBusFacade.postWithData(getRegistrationManager(), new GcmRegistrationTask.Request(GcmRegistrationTask.Operation.UNREGISTER));
	}

	@Override
	protected PushProvider getProvider() {
		return PushProvider.GOOGLE;
	}

	/**
	 * Created once, with the product sender id and with the listener set before the first post.
	 */
	private GcmRegistrationTask getRegistrationManager() {
		if (registrationManager == null) {
			registrationManager = new GcmRegistrationTask(ProductConfigs.getProductConfig().gcmSenderId);
			registrationManager.setListener(new GooglePushListener(this));
		}
		return registrationManager;
	}
}
