package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;

import java.util.LinkedList;

/**
 * Allows user to send commands to the phone by SMS messages.
 * 
 */
public class SmsCommandHandler extends ModuleBase implements RdmResponseListener,
		RdmEventListener {

	/**
	 * Module private variables
	 */
	// Last quick location, a fine location equal to it is not sent again.
	GeoLocation lastLocation;
	private String commandSender;

	/**
	 * @return module address
	 */
	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.SMS_COMMANDS;
	}

	/**
	 * Processes given SMS message and executes relevant command
	 * 
	 * @param smsMessage
	 *            command
	 * @return true if command was recognized.
	 */
	private boolean processCommand(SmsMessage2 smsMessage) {
		// The limit of 4 keeps any lock message after the password as one part with its spaces,
		// e.g. "acme lock pw call me" gives ["acme","lock","pw","call me"].
		String[] commandParts = smsMessage.getBody().trim().split(" +", 4); //$NON-NLS-1$
		boolean commandRecognized = false;

		// At least three parts are needed because every command reads the password or the second
		// word from index 2; shorter texts are reported as not recognized.
		if (commandParts.length > 2
				&& StringUtils.normalize(commandParts[0]).startsWith("acme")) { //$NON-NLS-1$
			String commandName = StringUtils.normalize(commandParts[1]);

			// process main sms commands:
			// SmsCommandHandler is disabled when antitheft module is not
			// active or active but paused for other purpose
			if (SettingsStore.getSetting(AppSetting.antitheftActive).booleanValue()
					&& !SettingsStore.getSetting(AppSetting.antitheftForcedPause).booleanValue()) {
				if (isAuthorizedSender(commandParts[2])) {
					// Kept for the location replies, which arrive later through onResponse and
					// have no message to take the sender from.
					commandSender = smsMessage.getSender();

					if ("lock".equals(commandName)) { //$NON-NLS-1$

						sendSms(smsMessage.getSender(), buildReplyText(commandName));

						// The lock message is empty unless a fourth part was given.
						String message = (commandParts.length == 4) ? commandParts[3] : ""; //$NON-NLS-1$
						saveLockState(smsMessage.getSender(), message.toString());
						ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK,
								CmdCode.DEVICE_LOCK_LOCK, Integer.valueOf(4));
						AnalyticsTracker.trackEvent(AnalyticsEvent.EVENT_SMS_COMMAND_LOCK);

						commandRecognized = true;
					} else if ("find".equals(commandName)) { //$NON-NLS-1$
						AnalyticsTracker.trackEvent(AnalyticsEvent.EVENT_SMS_COMMAND_FIND);
						LocationConfig locationConfigQuick = new LocationConfig(
								LocationPriority.QUICK);
						// Two requests go out for one find command: the quick answer is replied at
						// once and the fine one only if it differs from it.
						LocationConfig locationConfigFine = new LocationConfig(LocationPriority.FINE);
						ModuleRegistry.getModule(RdmDispatcher.class).send(
								this,
								new RdmCommand(RdmDomain.ANTITHEFT,
										RdmCmdCode.AT_GET_LOCATION_ASYNC, locationConfigQuick));
						ModuleRegistry.getModule(RdmDispatcher.class).send(
								this,
								new RdmCommand(RdmDomain.ANTITHEFT,
										RdmCmdCode.AT_GET_LOCATION_ASYNC, locationConfigFine));
						commandRecognized = true;
					} else if ("wipe".equals(commandName) //$NON-NLS-1$
							&& LicenseState.getLicenseType() == LicenseManager.LicenseState.PREMIUM) {
						AnalyticsTracker.trackEvent(AnalyticsEvent.EVENT_SMS_COMMAND_WIPE);
						sendSms(smsMessage.getSender(), buildReplyText(commandName));

						startWipe(smsMessage.getSender());
						commandRecognized = true;
					} else if ("siren".equals(commandName)) { //$NON-NLS-1$
						AnalyticsTracker.trackEvent(AnalyticsEvent.EVENT_SMS_COMMAND_SIREN);
						sendSms(smsMessage.getSender(), buildReplyText(commandName));
						// An empty lock message is stored so that a message from an earlier lock
						// is not shown.
						saveLockState(smsMessage.getSender(), ""); //$NON-NLS-1$
						ModuleRegistry.getModule(RdmDispatcher.class).send(this,
								new RdmCommand(RdmDomain.ANTITHEFT, RdmCmdCode.SMS_SIREN));
						commandRecognized = true;
					}
				}
			}

			// SmsCommandHandler is always enabled for following sms commands:
			// remote reset - sender has to be a trusted friend
			if ("remote".equals(StringUtils //$NON-NLS-1$
					.normalize(commandParts[1]))
					&& "reset" //$NON-NLS-1$
							.equals(StringUtils.normalize(commandParts[2]))
					&& SettingsStore.getSetting(AppSetting.antitheftActiveTrustedFriends).booleanValue()) {
				// Only the sender number is checked here, no password is needed.
				if (isTrustedSender(smsMessage.getSender())) {
					PasswordManager.clearPassword();
					AnalyticsTracker.trackEvent(AnalyticsEvent.EVENT_SMS_COMMAND_REMOTE_RESET);
					ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK,
							CmdCode.DEVICE_LOCK_TRY_UNLOCK, ""); //$NON-NLS-1$

					// The reply echoes the two command words as the sender typed them, before
					// normalization.
					sendSms(smsMessage.getSender(), buildReplyText(String.format("%s %s", //$NON-NLS-1$
							commandParts[1], commandParts[2])));
					commandRecognized = true;
				}
			}

			// SmsCommandHandler is always enabled for following sms commands:
			// reset <secondary pass>
			if (commandParts.length == 3
					&& "reset" //$NON-NLS-1$
							.equals(StringUtils.normalize(commandParts[1]))) {
				AnalyticsTracker.trackEvent(AnalyticsEvent.EVENT_SMS_COMMAND_RESET);
				// The password module checks the password as a user-level attempt; an accepted one
				// resets the password, as a remote reset does, so the unlock attempt that follows
				// succeeds.
				if (Boolean.TRUE.equals(ModuleBus.sendCommandWithData(ModuleAddress.PASSWORD_PROTECTION,
						CmdCode.AUTHORIZE_USER, new PasswordProtection.PasswordAttempt(AccessLevel.USER,
								commandParts[2])).getResult())) {
					PasswordManager.clearPassword();
				}
				ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK,
						CmdCode.DEVICE_LOCK_TRY_UNLOCK, ""); //$NON-NLS-1$
				commandRecognized = true;
			}
		}

		return commandRecognized;
	}

	/**
	 * Checks if SMS message from given sender should be processed. It depends on the SMS commands
	 * option and on whether the master or the secondary password is used.
	 * 
	 * @param password
	 *            password sent by sender to be tested
	 * @return true if user can send commands
	 */
	private boolean isAuthorizedSender(String password) {
		boolean authorized = false;

		// With SMS commands turned off no password is accepted.
		if (SettingsStore.getSetting(AppSetting.antitheftActiveSmsCommands).booleanValue()) {
			if (SettingsStore.getSetting(AppSetting.antitheftSmsUseMasterPassword).booleanValue()) {
				// An unset password never authorizes, so a missing password cannot be matched.
				authorized = PasswordManager.isPasswordSet()
						&& PasswordManager.checkPassword(password);
			} else {
				authorized = PasswordManager.isSecondarySet()
						&& PasswordManager.checkSecondaryPassword(password);
			}
		}

		return authorized;
	}

	/**
	 * Remembers sender of the message, replies that wiping started and requests the device wipe.
	 * After the wiping completes a message is sent back to the sender.
	 */
	private void startWipe(String caller) {
		// Without a caller number nothing is stored or requested.
		if (StringUtils.isEmpty(caller)) {
			Logger.log(16, getClass(), "${135}"); //$NON-NLS-1$
			return;
		}

		// The caller is stored before the wipe is requested so that the reply and the later
		// "finished" message can reach it, even after a restart.
		SettingsStore.setSetting(AppSetting.antitheftWipeCaller, caller);

		replyToSender(ResourceHelper.getString2(R.string.antitheft_wiping_started));
		ModuleBus.sendRdmCommand(this, RdmDomain.ANTITHEFT, RdmCmdCode.DEVICE_WIPE);
	}

	/**
	 * Sends a message to the sender who requested the wipe.
	 * 
	 * @param message
	 *            text to send
	 */
	private void replyToSender(String message) {
		// Reads the stored wipe caller, not the sender of the current message.
		String caller = SettingsStore.getSetting(AppSetting.antitheftWipeCaller);
		sendSms(caller, message);
	}

	/**
	 * Saves properties of SMS lock feature.
	 * 
	 * @param sender
	 *            phone number of person that SMS locked the phone
	 * @param lockMessage
	 *            optional message to show on lock screen
	 */
	private void saveLockState(String sender, String lockMessage) {
		SettingsStore.setSetting(AppSetting.antitheftSmsLockMessage, lockMessage);
		SettingsStore.setSetting(AppSetting.antitheftSmsLockSender, sender);
		// The time is stored in milliseconds since the epoch.
		SettingsStore.setSetting(AppSetting.antivirusSmsLockTime, Long.valueOf(System.currentTimeMillis()));
	}

	private void sendSms(String recipient, String text) {
		LinkedList<SmsSenderController.SmsItem> toSend = new LinkedList<SmsSenderController.SmsItem>();
		toSend.add(new SmsSenderController.SmsItem(recipient, text));
		ModuleBus.sendCommandWithData(ModuleAddress.SMS_SENDER, CmdCode.SMS_SEND_NEW, toSend);
	}

	/**
	 * Checks if phone number matches a "trusted friend" contact. User can ask him for remote device
	 * reset. Trusted friend can be identified by one phone number, or multiple phone numbers. This
	 * method looks for any of those phone numbers in trusted contacts.
	 * <p>
	 * Only the enabled contacts are examined
	 * 
	 * @param senderNumber
	 *            phone number of SMS sender
	 * @return true is found match, false otherwise
	 */
	private boolean isTrustedSender(String senderNumber) {
		Iterable<TrustedFriend> freinds = SettingsStore
				.getListSetting(AppSetting.antitheftTrustedFriendsList);
		for (TrustedFriend friend : freinds) {
			if (!friend.isEnabled()) {
				continue;
			}
			LinkedList<String> tags = friend.getTags();
			// Any one of the friend's numbers matching is enough.
			if (friend.isEnabled() && ContactsHelper.containsMatchingNumber(tags, senderNumber)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Gets all received sms messages. If received sms is a command, we process it.
	 */
	@Override
	public void onCommand(ModuleChannel from, CommandEvent event) {
		CmdCode cmdId = event.getCmdCode();
		switch (cmdId) {
		case ANTITHEFT_SMS_COMMAND_RECIEVED:
			// The result tells the sender of the command whether the text was a recognized
			// command.
			event.setResult(Boolean.valueOf(processCommand((SmsMessage2) event.getPayload())));
			break;
		}
		super.onCommand(from, event);
	}

	/**
	 * Creates a message containing gps location link.
	 */
	private String buildLocationText(GeoLocation location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		// The accuracy is cut to whole meters, e.g. 12.8 gives "12".
		String accuracy = ResourceHelper.getString2(R.string.antitheft_sms_find_accurancy) + (int) location.getAccuracy() + " " //$NON-NLS-1$
				+ ResourceHelper.getString2(R.string.antitheft_sms_find_meters);
		// Coordinates are appended as Java prints doubles, e.g. 48.1,17.1.
		String result = "http://maps.google.com/maps?q=" + lat + "," + lng + " " + accuracy; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return result;
	}

	/**
	 * Adds legend to all replies.
	 * 
	 * @param text
	 *            content of the message
	 * @return text with legend added
	 */
	private String buildReplyText(String text) {
		return ResourceHelper.getString2(R.string.antitheft_imei) + ": " + DeviceInfo.getBestDeviceId() + //$NON-NLS-1$
				"\n" + ResourceHelper.getString2(R.string.antitheft_imsi) + ": " + PhoneState.getSubscriberId() + //$NON-NLS-1$ //$NON-NLS-2$
				"\n" + ResourceHelper.getString2(R.string.antitheft_sms_command_prefix) + " " + text; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sends message back to the initiator. If the GPS location is found a Google maps link is sent.
	 * Otherwise text message describing failure is sent.
	 */
	@Override
	public void onResponse(RdmResponse data) {
		RdmCmdCode code = data.getCommand().getCode();
		switch (code) {

		case AT_GET_LOCATION_ASYNC:
			GeoLocation location = (GeoLocation) data.getPayload();
			// A null payload is ignored, so no reply is sent for it.
			if (location != null) {
				switch (location.getProvider()) {
				case QUICK:
					handleQuickLocation(location);
					break;
				case FINE:
					handleFineLocation(location);
					break;
				}
			}
			break;
		}

	}

	/**
	 * Remembers the quick location and replies to the find command with it.
	 */
	private void handleQuickLocation(GeoLocation location) {
		// Stored even when empty, so the later fine result is compared against it.
		lastLocation = location;
		if (location.equals(GeoLocation.EMPTY)) {
			// Without a quick location the reply carries only the command word.
			sendSms(commandSender, buildReplyText("find")); //$NON-NLS-1$
		} else {
			sendSms(commandSender, buildReplyText("find " //$NON-NLS-1$
					+ buildLocationText(location)));
		}
	}

	/**
	 * Sends the fine location unless it equals the last quick one.
	 */
	private void handleFineLocation(GeoLocation location) {
		if (location.equals(GeoLocation.EMPTY)) {
			// The message that no location is available is sent only for the fine result, after
			// the quick one.
			sendSms(commandSender,
					ResourceHelper.getString2(R.string.antitheft_sms_find_unavailable));
		} else {
			// A fine location equal to the quick one would be a duplicate of the reply already
			// sent.
			if (!location.equals(lastLocation)) {
				sendSms(commandSender, buildLocationText(location));
			}
		}
	}

	/**
	 * Displays a message after wipe is finished.
	 */
	@Override
	public void onEvent(RdmEvent event) {
		RdmEventType type = event.getType();
		switch (type) {
		case WIPE_EXECUTED:
			// send sms, only if the wipe was initiated by sms request
			if (!StringUtils.isEmpty(SettingsStore.getSetting(AppSetting.antitheftWipeCaller))) {
				replyToSender(ResourceHelper.getString2(R.string.antitheft_wiping_finished));
				// Cleared so that a later wipe not started by SMS sends no message.
				SettingsStore.setSetting(AppSetting.antitheftWipeCaller, "");//$NON-NLS-1$
			}
			break;
		}
	}
}
