/*
 * Keeps the antitheft screen lock for the module at the DEVICE_LOCK address. The lock reason is
 * persisted in antitheftScreenLockState, where 0 means none. lockDevice2 stores it, shows the
 * standalone page and starts a ForegroundAppWatcher whose results go to DeviceLockCallback. The
 * lock counts as active only while the lock UI channel is active and the watcher exists.
 * unlockDevice tears both down, runs a follow-up that depends on the reason, and resets the
 * settings. Password failures are counted, and the lock UI is told to wait after too many of them
 * in a row.
 */
package unnamed;

import android.os.Build;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

public class DeviceLockModule extends ModuleBase2 implements ModuleEventListener, RdmCommandHandler {
	static final int LOCK_ACCOUNT_NOT_FOUND = 4;
	static final int LOCK_RECOVERY = 3;
	private static final int LOCK_THEFT = 5;
	private static final int LOCK_NONE = 0;
	private static final int LOCK_NOT_ACTIVATED = 1;
	static final int MAX_PASSWORD_FAILED = 5;
	/**
	 * Both the length of the failure window and the enforced wait, in milliseconds.
	 */
	private static final int WAIT_PASSWORD_ATTEMPT_MILLIS = 30000;

	private int failCount = 0;
	private long lastFailTime;
	private boolean autoLockEnabled = true;
	long lastTrustedCallTime;
	long lastFreeCallTime;

	private ModuleChannel lockListener;
	private ModuleChannel supportListener;

	ForegroundAppWatcher lockTimer;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.DEVICE_LOCK;
	}

	@Override
	protected void onPipelineInit() {
		// Registers for changes to the SMS lock message, which onSettingChanged forwards to the
		// lock UI.
		SettingsStore.setComponentSetting(AppSetting.antitheftSmsLockMessage, this);
	}

	@Override
	protected void onAsyncInitFinished() {
		// While the SIM is locked the stored lock is not restored at startup.
		if (PhoneState.getSimState() != PhoneState.SimState.LOCKED) {
			lockIfNeeded();
		}
	}

	@Override
	public void onCommand(ModuleChannel cmdSource, CommandEvent rqst) {
		switch (rqst.getCmdCode()) {
			case DEVICE_LOCK_LOCK_INIT:
				lockListener = cmdSource;
				// A lock UI that opens with no stored reason is cleared at once: it receives
				// DEVICE_LOCK_UNLOCK and its channel is dropped again.
				resetIfNoReason();
				// For example, after 5 failures with the last one 12000 ms ago, the UI is told to
				// wait 18000 ms.
				int delay = remainingWaitMillis();
				if (delay > 0) {
					lockListener.deliverReply(ReplyCmdCode.PASSWORD_WAIT_BEFORE_AUTHORIZE, Integer.valueOf(delay));
				}
				break;

			case DEVICE_LOCK_SUPPORT_LOCK_INIT:
				supportListener = cmdSource;
				resetIfNoReason();
				break;

			case DEVICE_LOCK_LOCK:
				checkLockedReply(rqst);
				break;

			case DEVICE_LOCK_EMERGENCY_CALL:
				dialEmergency();
				break;

			case DEVICE_LOCK_TRUSTED_CONTACT_CALL:
				callTrustedFriend((String) rqst.getPayload());
				break;

			case SYSTEM_BROADCAST_SCREEN_OFF:
			case DEVICE_LOCK_DEACTIVATE_TEMPORARY_UNLOCK:
			case DEVICE_LOCK_IS_IDLE_NO_CALL:
				sendTemporaryUnlock(false);
				break;

			case DEVICE_LOCK_INCOMING_CALL:
				sendTemporaryUnlock(true); // temporarily unlock for incoming call
				break;

			case DEVICE_LOCK_CANCEL_LOCK:
				cancelLockReply(rqst);
				break;

			case DEVICE_LOCK_TRY_UNLOCK:
				tryUnlock(rqst);
				break;

			case DEVICE_LOCK_SIM_STATE_CHANGED:
				if (PhoneState.getSimState() == PhoneState.SimState.LOCKED) {
					Object tempUnlockReason = SettingsStore
							.getSetting(AppSetting.antitheftScreenLockState);
					Logger.log(4, DeviceLockModule.class,
							"Temporary unlocking device reason: " + tempUnlockReason);
					// Only the watcher and listeners are cleared, and the stored reason survives,
					// so lockIfNeeded can relock once the SIM state changes again.
					clearLockState();
				} else {
					lockIfNeeded();
				}
				break;
		}

		super.onCommand(cmdSource, rqst);
	}

	private void callTrustedFriend(String trustedFriendNumber) {
		cancelAutoUnlock();
		CallUtils.dialNumber(trustedFriendNumber);
		ModuleBus.sendRdmMessageWithData(RdmEventType.TRUSTED_FRIEND_CALLED, trustedFriendNumber);
		// DeviceLockCallback compares against this time to ignore watcher results for 2 s after
		// the call.
		lastTrustedCallTime = System.currentTimeMillis();
	}

	private void dialEmergency() {
		cancelAutoUnlock();
		ExternalIntentLauncher.startIntentWithUri(
				"com.android.phone.EmergencyDialer.DIAL", null);
		// remember time of emergency call
		lastTrustedCallTime = System.currentTimeMillis();
	}

	private void cancelAutoUnlock(){
		// Only on API 22 and later, this stores the lock-screen helper's return as the new
		// autoLockEnabled and signals a temporary unlock before dialing.
		if (FileUtils.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			autoLockEnabled = IntentLauncher
					.showLockScreen(autoLockEnabled);
			sendTemporaryUnlock(true);
		}
	}

	@Override
	public RdmResponse handle(RdmCommand rqst) {
		RdmResponse result = null;

		switch (rqst.getCode()) {
			case DEVICE_LOCK_LOCK:
				lockDevice2(LOCK_ACCOUNT_NOT_FOUND, true);
				result = new RdmResponse(rqst, null);
				break;

			case DEVICE_LOCK_UNLOCK:
				// only if lock is active
				if (isLockActive()) {
					unlockDevice();
				}
				result = new RdmResponse(rqst, null);
				break;
		}

		return result;
	}

	private void tryUnlock(CommandEvent command) {
		if (isLockActive()) {
			// The reason is read before unlocking, because unlockDevice resets it to LOCK_NONE and
			// the broadcast still needs it.
			int currentLock = SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue();
			String passwordCandidate = (String) command.getPayload();
			boolean success = PasswordManager.checkPassword(passwordCandidate);
			if (success) {
				unlockDevice();
				ModuleBus.sendRdmMessage(RdmEventType.CORRECT_SECURITY_PASSWORD);
			}
			// outside recovery activity, fall back to the security module check
			else if (!ProcessUtils.isRecoveryActivity() && SecurityModule.initSession(DeviceInfo.getBestDeviceId(), passwordCandidate)) {
				// The stored password is cleared after a successful security-module unlock.
				PasswordManager.clearPassword();
				unlockDevice();
				success = true;
			}

			// Runs on both outcomes so a success resets the counter before the result is
			// announced.
			updateFailCount(success);

			if (success) {
				ModuleBus.sendCommandWithData(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_UNLOCKED, currentLock);
			} else {
				ModuleBus.sendRdmMessage(RdmEventType.INCORRECT_SECURITY_PASSWORD);
			}
		}
	}

	private void checkLockedReply(CommandEvent command) {
		int reason = (Integer) command.getPayload();
		// The reply is whether a lock is active after the call, which is false when no password is
		// set.
		command.setResult(Boolean.valueOf(lockDevice2(reason, true)));
	}

	private void cancelLockReply(CommandEvent command) {
		int reason = (Integer) command.getPayload();

		int currentLockReason =
				SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue();
		// Only a cancel naming the current reason unlocks; any other reason is answered with
		// false.
		if (currentLockReason == reason) {
			unlockDevice();
			command.setResult(Boolean.valueOf(true));
		} else {
			command.setResult(Boolean.valueOf(false));
		}
	}

	private void lockIfNeeded() {
		int deviceLockState = SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue();
		if (deviceLockState != LOCK_NONE) {
			lockDevice2(deviceLockState, false);
		}
	}

	private boolean isLockActive() {
		return lockListener != null && lockListener.isActive() && lockTimer != null;
	}

	private boolean lockDevice2(int lockReason, boolean notifyIfRunning) {
		boolean locked = isLockActive();

		Logger.log(4, DeviceLockModule.class,
				"lockDevice() Locking device reason: " + lockReason);

		// change locking if reason is changing
		if (locked && isLockReasonChange(SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue(), lockReason)) {
			unlockDevice();
			locked = false;
		}

		// locking is prohibited if password is not set
		if (!locked && PasswordManager.isPasswordSet()) {
			SettingsStore.setSetting(AppSetting.antitheftScreenLockState, Integer.valueOf(lockReason));

			IntentLauncher.showStandalonePage();
			if (notifyIfRunning) {
				ModuleBus.sendCommandWithData(ModuleAddress.ALL, CmdCode.BROADCAST_DEVICE_LOCKED, lockReason);
			}

			// The watcher is created only once. If one already exists but the UI channel is
			// inactive, the reason is stored and the page shown, yet false is returned.
			if (lockTimer == null) {
				lockTimer = new ForegroundAppWatcher();
				lockTimer.setListener(new DeviceLockCallback(this));
				EventBusFacade.post(lockTimer);
				locked = true;
			}
		}
		return locked;
	}

	void sendTemporaryUnlock(boolean tmpUnlocked) {
		if (lockListener != null) {
			lockListener.deliverReply(new ReplyEvent(
					ReplyCmdCode.DEVICE_LOCK_TEMPORARY_UNLOCK, Boolean.valueOf(tmpUnlocked)));
			// Ending a temporary unlock also brings the lock screen back.
			if (!tmpUnlocked)  {
				IntentLauncher.showLockScreen(true);
			}
		}
	}

	private boolean isLockReasonChange(int currentReason, int newReason) {
		// Requires a different reason. A current LOCK_NOT_ACTIVATED is always replaced, LOCK_THEFT
		// always wins, and LOCK_ACCOUNT_NOT_FOUND wins unless the current reason is LOCK_THEFT.
		// For example, current 1 with new 4 changes, while current 5 with new 4 does not.
		return (currentReason != newReason)
				&& (currentReason == LOCK_NOT_ACTIVATED || newReason == LOCK_THEFT || (newReason == LOCK_ACCOUNT_NOT_FOUND && currentReason != LOCK_THEFT));
	}

	private void unlockDevice() {
		Integer lockReason = SettingsStore.getSetting(AppSetting.antitheftScreenLockState);
		Logger.log(4, DeviceLockModule.class,
				"unlock() unlocking device reason: " + lockReason);

		// The reason was read above because clearLockState must run before the follow-up that
		// depends on it.
		clearLockState();

		if (lockReason.equals(Integer.valueOf(LOCK_ACCOUNT_NOT_FOUND))) {
			IntentLauncher.showDetachedDialog(RemoteLockInfoDialog.class);
		} else if (lockReason.equals(Integer.valueOf(DeviceLockModule.LOCK_RECOVERY))) {
			// A recovery unlock asks the device-admin module to remove admin and returns to the
			// home screen.
			ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN,
					CmdCode.DEVICEADMIN_REMOVE_REQUEST_INTERNAL);
			IntentLauncher.openHomeScreen();
		}

		// clear lock reason and lock message
		SettingsStore.setSetting(AppSetting.antitheftScreenLockState, Integer.valueOf(LOCK_NONE));
		SettingsStore.setSetting(AppSetting.antitheftSmsLockMessage, "");
	}

	private void clearLockState() {
		if (lockTimer != null) {
			lockTimer.stop();
		}

		if (lockListener != null) {
			lockListener.deliverReply(new ReplyEvent(ReplyCmdCode.DEVICE_LOCK_UNLOCK));
		}

		if (supportListener != null) {
			supportListener.deliverReply(new ReplyEvent(ReplyCmdCode.DEVICE_LOCK_UNLOCK));
		}

		// References are dropped even when they were already null, so later replies stop until a
		// UI registers again; settings are left untouched.
		lockTimer = null;
		lockListener = null;
		supportListener = null;
	}

	private void resetIfNoReason() {
		if (SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue() == LOCK_NONE) {
			clearLockState();
		}
	}

	@Override
	public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> request) {
		if (AppSetting.antitheftSmsLockMessage.equals(key)) {
			sendUserMessageUpdate();
		}
	}

	private void sendUserMessageUpdate() {
		if (lockListener != null) {
			lockListener.deliverReply(new ReplyEvent(ReplyCmdCode.DEVICE_LOCK_UPDATE_USER_MESSAGE));
		}
	}

	private void updateFailCount(boolean success) {
		// Failures more than 30 s apart start a new count; for example, a failure 31 s after the
		// last one resets the count to 1.
		if (success || elapsedSinceFail() > WAIT_PASSWORD_ATTEMPT_MILLIS) {
			lastFailTime = 0;
			failCount = 0;
		}

		if (!success) {
			failCount++;
			lastFailTime = FileUtils.getCurrentTimeMillis();
			// The wait reply is sent only when the count reaches exactly MAX_PASSWORD_FAILED.
			if (failCount == MAX_PASSWORD_FAILED && lockListener != null) {
				lockListener.deliverReply(ReplyCmdCode.PASSWORD_WAIT_BEFORE_AUTHORIZE, Integer.valueOf(WAIT_PASSWORD_ATTEMPT_MILLIS));
			}
		}
	}

	private int elapsedSinceFail() {
		// Gives 0 when no failure is recorded. The long difference is cast to int.
		return (lastFailTime != 0) ? (int) (FileUtils.getCurrentTimeMillis() - lastFailTime) : 0;
	}

	private int remainingWaitMillis() {
		int remain = 0;

		// A wait is reported only while the count equals MAX_PASSWORD_FAILED and the 30 s window
		// is still open; otherwise 0.
		if (failCount == MAX_PASSWORD_FAILED) {
			int elapsed = elapsedSinceFail();
			if (elapsed < WAIT_PASSWORD_ATTEMPT_MILLIS) {
				remain = WAIT_PASSWORD_ATTEMPT_MILLIS - elapsed;
			}
		}

		return remain;
	}
}
