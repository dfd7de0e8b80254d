/*
 * Tracks device-admin status for the module at the DEVICE_ADMIN address. The active flag is cached
 * at pipeline init, and one registered listener channel receives DEVICE_ADMIN_STATUS_CHANGED
 * replies that carry the live admin state. When DEVICEADMIN_IS_ACTIVE finds the live state differs
 * from the cache, replyIsActive schedules a DeviceAdminListener to broadcast the change. Password
 * events are relayed as RDM messages, and commands are handled before super.onCommand runs.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

public class DeviceAdminModule extends ModuleBase2 implements RdmSender {

	private ModuleChannel listener;
	/**
	 * Set from the live check at pipeline init and set true in onAdminAdded.
	 */
	boolean active;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.DEVICE_ADMIN;
	}

	@Override
	protected void onPipelineInit() {
		super.onPipelineInit();
		active = DeviceAdminHelper.isAdminActive2();
	}

	@Override
	public void onCommand(ModuleChannel cmdSender, CommandEvent command) {
		switch (command.getCmdCode()) {
			case DEVICEADMIN_REGISTER_CHANGE_STATUS_LISTENER:
				// Only one listener is kept; registering replaces the previous one and immediately
				// sends it the current state.
				listener = cmdSender;
				notifyStatusChanged();
				break;

			case DEVICEADMIN_UNREGISTER_CHANGE_STATUS_LISTENER:
				listener = null;
				break;

			case DEVICEADMIN_ADD:
				// A new add attempt first resets the helper's error state.
				DeviceAdminHelper.resetErrorState();
				break;

			case DEVICEADMIN_ADDED:
				onAdminAdded();
				break;

			case DEVICEADMIN_REMOVE_REQUEST_EXTERNAL:
				// external attempt to remove device admin
				ModuleBus.sendCommandTo(ModuleAddress.ALL,
						CmdCode.BROADCAST_DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE);
				break;

			case DEVICEADMIN_REMOVE_REQUEST_INTERNAL:
				DeviceAdminHelper.removeAdmin();
				break;

			case DEVICEADMIN_REMOVED:
				notifyStatusListeners();
				break;

			case DEVICEADMIN_IS_ACTIVE:
				replyIsActive(command);
				break;

			case DEVICEADMIN_PASSWORD_SUCCEED:
				ModuleBus.sendRdmMessage(RdmEventType.DISPLAY_PASSWORD_SUCCEEDED);
				break;

			case DEVICEADMIN_PASSWORD_FAILED:
				ModuleBus.sendRdmMessage(RdmEventType.DISPLAY_PASSWORD_FAILED);
				break;

			case DEVICEADMIN_PASSWORD_CHANGED:
				ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_PORTAL,
						CmdCode.ANTITHEFT_ON_PASSWORD_CHANGED);
				break;

			case DEVICEADMIN_GET_BEFORE_UNINSTALL_TEXT:
				command.setResult(ResourceHelper.getString2(R.string.antitheft_device_remove_device_admin_dialog_warning));
				break;

			case BROADCAST_DEVICE_UNLOCKED:
				int reason = (Integer) command.getPayload();
				// Only an unlock from LOCK_RECOVERY dispatches notification 14, the same id that
				// onAdminAdded registers.
				if (reason == DeviceLockModule.LOCK_RECOVERY) {
					ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(14);
				}
				break;

			case DEVICEADMIN_HAS_GRANTED_POLICY:
				command.setResult(Boolean.valueOf(DeviceAdminHelper.isPasswordPolicyGranted()));
				break;
		}

		super.onCommand(cmdSender, command);
	}

	private void replyIsActive(CommandEvent command) {
		boolean shouldBeActive = DeviceAdminHelper.isAdminActive2();
		// A mismatch is reconciled asynchronously with a zero delay, while the reply already
		// carries the live value.
		if (shouldBeActive != active) {
			CallbackScheduler.postCallback(new DeviceAdminListener(this), 0);
		}
		command.setResult(Boolean.valueOf(shouldBeActive));
	}

	final void notifyStatusListeners() {
		ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_ADMIN_REMOVED);
		// Each of the three notifying paths ends here, so the listener always sees the live admin
		// state afterwards.
		notifyStatusChanged();
	}

	final void onAdminAdded() {
		ModuleRegistry.getModule(NotificationDispatcher.class).register(14);
		active = true;
		ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_ADMIN_ADDED);
		notifyStatusChanged();
	}

	private void notifyStatusChanged() {
		// Without a registered listener, status changes only go out as bus broadcasts.
		if (listener != null) {
			listener.deliverReply(new ReplyEvent(ReplyCmdCode.DEVICE_ADMIN_STATUS_CHANGED,
					Boolean.valueOf(DeviceAdminHelper.isAdminActive2())));
		}
	}


	@Override
	public void onResponse(RdmResponse result) {
	}

}
