/*
 * Base for push providers: activation calls register, notifyStatusListeners calls unregister, and
 * subclasses report outcomes through onRegistered and onUnregistered. The registration id lives
 * only in memory and reads as an empty string when unset. Queries and registration events are
 * handled only while the module runs, whereas unregistration is applied in any state.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Push Notification Query module
 */
public abstract class PushMessagingModule extends ModuleBase {

	public enum PushProvider {
		GOOGLE, AMAZON
	}

	private String registrationId;

	protected abstract void register();

	protected abstract void unregister();

	protected abstract PushProvider getProvider();

	public PushMessagingModule() {
		setActiveSetting(AppSetting.pushMessagingActive);
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.PUSH_MESSAGING;
	}

	@Override
	public void onActivated() {
		register();
	}

	@Override
	public void notifyStatusListeners() {
		unregister();
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent event) {
		if (isRunning()) {
			switch (event.getCmdCode()) {
				case PUSH_MESSAGING_GET_REGISTRATION_ID:
					event.setResult(getRegistrationId());
					break;
				case PUSH_MESSAGING_GET_PROVIDER:
					event.setResult(getProvider());
					break;
				case PUSH_MESSAGING_ON_REGISTER:
					if (event.getPayload() instanceof String) {
						onRegistered((String) event.getPayload());
					}
					break;
				case PUSH_MESSAGING_ON_MESSAGE:
					Logger.log(4, PushMessagingModule.class, new Object[]{"new message received time: ", Long.valueOf(FileUtils.getCurrentTimeMillis()), " ", event.getPayload()});
					// The payload is forwarded unchanged to every module.
					ModuleBus.sendCommandWithData(ModuleAddress.ALL, CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED, event.getPayload());
					break;
				case BROADCAST_PERIODIC_REFRESH:
					// The subclass decides whether a stored id makes this a no-op.
					register();
					break;
				case SYSTEM_BROADCAST_CONNECTIVITY_CHANGE:
					// reregistration of push notification
					if (StringUtils.isEmpty(getRegistrationId())) {
						register();
					}
					break;
			}
		}
		switch (event.getCmdCode()) {
			// This sits outside the running check, so an unregistration reported after the module
			// stops still clears the id.
			case PUSH_MESSAGING_ON_UNREGISTER:
				onUnregistered();
				break;
		}
		super.onCommand(channel, event);
	}

	static public boolean isPushSupported() {
		return true;
	}

	/**
	 * Saves and broadcasts only a non-empty id that differs from the current one. With 'abc'
	 * stored, 'abc' again does nothing, while 'xyz' is saved and announced.
	 */
	protected void onRegistered(String regId) {
		if (!StringUtils.isEmpty(regId)) {
			String currentId = getRegistrationId();
			if (StringUtils.isEmpty(currentId) || !regId.equals(currentId)) {
				saveRegistrationId(regId);
				if (regId != null) {
					ModuleBus.sendCommandWithData(ModuleAddress.ALL, CmdCode.BROADCAST_PUSH_MESSAGING_REGISTERED, regId);
				}
			}
		}
	}

	protected void onUnregistered() {
		Logger.log(4, PushMessagingModule.class, new Object[]{"Push messaging successfully unregistered"});
		// An empty string is used rather than null because saveRegistrationId ignores null.
		saveRegistrationId("");
		ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_PUSH_MESSAGING_UNREGISTERED);
	}

	private void saveRegistrationId(String regId) {
		if (regId != null) {
			Logger.log(4, PushMessagingModule.class, new Object[]{"new push messaging registration regId=" + regId});
			this.registrationId = regId;
		}
	}

	protected String getRegistrationId() {
		String id = registrationId;
		// Null and empty both come back as empty, so callers can test with isEmpty.
		return (StringUtils.isEmpty(id))? "" : id;
	}
}
