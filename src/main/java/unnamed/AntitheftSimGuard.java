package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.LinkedList;

/**
 * Antitheft SimGuard Module
 */
public class AntitheftSimGuard extends ModuleBase implements RdmResponseListener {

   /**
    * Last subscriber id already checked; null means the next READY state is treated as a new SIM.
    */
   private String lastImsi = null;
   /**
    * Set when the device unlocks from a SIM-removal lock with the SIM still absent, so that
    * absence does not lock again.
    */
   private boolean simAbsent = false;
   private boolean protectionEnabled;

   public AntitheftSimGuard() {
      setActiveSetting(AppSetting.antitheftActive);
      setPausedSetting(AppSetting.antitheftForcedPause);
   }

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.ANTITHEFT_SIM_MATCHING;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onPipelineInit() {
      // ----------------------------------------------------------------------
      // register settings
      super.onPipelineInit();
      SettingsStore.setComponentSetting(AppSetting.antitheftActiveSimMatching, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftTrustedSimList, this);

      protectionEnabled = SettingsStore.getSetting(AppSetting.antitheftActiveSimMatching).booleanValue();

      checkSimState();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onCommand(ModuleChannel channel, CommandEvent command) {
      switch (command.getCmdCode()) {
         case ANTITHEFT_SIM_STATE_CHANGED:
            checkSimState();
            break;

         case BROADCAST_DEVICE_UNLOCKED:
            // Assumes an Integer payload; a null payload would throw here, while the locked case
            // below checks for null.
            onDeviceUnlocked(((Integer) command.getPayload()).intValue());
            break;

         case BROADCAST_DEVICE_LOCKED:
            if (isRunning() && command.getPayload() != null)
            {
               notifyTrustedFriends(((Integer) command.getPayload()).intValue());
            }
            break;

         case ANTITHEFT_PREVENTIVE_LOCK_DELAY_ELAPSED:
            checkSimState();
            // Drops the fired delay command from the scheduler after it is handled.
            ModuleRegistry.getModule(CommandScheduler.class).removeDue(command);
            break;
      }

      super.onCommand(channel, command);
   }

   @Override
   public void onActivated() {
      PhoneStateHelper.startListening();

      // Re-evaluate the current SIM
      handleTrustedSimChange(null);

      super.onActivated();
   }

   @Override
   public void notifyStatusListeners() {
      // Stop listening on SIM state changes
      PhoneStateHelper.stopListening();

      super.notifyStatusListeners();
   }

   @Override
   public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> cmd) {
      super.onSettingChanged(key, cmd);

      if (AppSetting.antitheftActiveSimMatching.equals(key)) {
         protectionEnabled = SettingsStore.getSetting(AppSetting.antitheftActiveSimMatching).booleanValue();

         handleTrustedSimChange(null);
      } else if (AppSetting.antitheftTrustedSimList.equals(key)) {
         handleTrustedSimChange((SettingsCommand<TrustedEntry>) cmd);
      }
   }

   /**
    * If the current SIM is the one added to or removed from the trusted list, SIM matching is
    * switched to match. The last id is then cleared so the SIM is checked again.
    */
   private void handleTrustedSimChange(SettingsCommand<TrustedEntry> cmd) {
      String simId = PhoneState.getSubscriberId();

      // If we have a SIM in the device, check if we should enable protection
      if (simId != null && cmd != null && cmd.getSettingKey() == AppSetting.antitheftTrustedSimList) {
         TrustedEntry trustedSim = cmd.getPayload();
         if (trustedSim != null && simId.equals(trustedSim.getValue())) {
            if (protectionEnabled && cmd.getChangeType() == SettingsChangeType.LIST_REMOVED) {
               SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, false);
            } else if (!protectionEnabled && cmd.getChangeType() == SettingsChangeType.LIST_ADDED) {
               SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, true);
            }
         }
      }

      // Check new SIM state
      lastImsi = null;
      // Resetting lastImsi makes the check treat the present SIM as new.
      checkSimState();
   }

   private void lockDevice(int lockType) {
      // Blocks until the lock module answers.
      ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, lockType).getResult();
   }

   private void checkSimState() {
      // Does nothing while the module is stopped or SIM matching is off.
      if (isRunning() && isProtectionEnabled())
      {
         final PhoneState.SimState simState = PhoneState.getSimState();

         switch (simState) {
            case READY:

               // A usable SIM cancels any pending removal lock, even one about to fire.
               cancelLock();

               // A new SIM that is not trusted locks the device
               final String mobileId = PhoneState.getSubscriberId();
               // An empty id is skipped, and the same id is only checked once, so the lock happens
               // once per SIM insertion. A null id would throw on the equals call.
               if (!"".equals(mobileId) && !mobileId.equals(lastImsi)) {
                  lastImsi = mobileId;
                  if (!isCurrentSimTrusted()) {
                     // current SIM is not trusted, lock device now
                     lockDevice(2);

                     ModuleBus.sendRdmMessageWithData(RdmEventType.UNKNOWN_SIM_IN_USE, mobileId);

                     Logger.log(4, AntitheftCoreModule.class,
                           "onSimStateChanged() Locking device (SIM CHANGED)");
                  }
               }
               simAbsent = false;
               break;

            case ABSENT:
               // Locks only if no SIM was seen before this run, the phone is ready, and airplane
               // mode is off.
               if (canLockForAbsentSim()) {
                  long lockDelay = remainingLockDelay();
                  // Early in a run the lock is deferred. When the delay ends checkSimState runs
                  // again, so a SIM inserted by then cancels it.
                  if (lockDelay > 0) {
                     scheduleLockDelay(lockDelay);
                  } else {
                     lockDevice(1);
                  }
                  Logger.log(4, AntitheftCoreModule.class, "onSimStateChanged() ABSENT sim state");
               }
               break;

            case LOCKED:
               cancelLock();
               break;

            case UNKNOWN:
               Logger.log(4, AntitheftCoreModule.class, "onSimStateChanged() UNKNOWN sim state");
               break;
         }
      }
   }

   /**
    * Lock device only if absent SIM is not an airplane mode transition and no SIM
    * was recorded before.
    */
   private boolean canLockForAbsentSim() {
      // A non-empty lastImsi means a SIM was present in this run, so its removal is not treated as
      // a missing SIM at startup.
      return !simAbsent && StringUtils.isEmpty(lastImsi)
            && TelephonyUtils.isPhoneReady() && !PhoneState.isAirplaneModeOn(); // not an airplane mode transition
   }

   /**
    * Schedules a delayed preventive lock.
    *
    * @param delay in millis
    */
   private void scheduleLockDelay(long delay) {
      long now = FileUtils.getCurrentTimeMillis();
      ModuleRegistry.getModule(CommandScheduler.class).schedule(
            new CommandEvent(getAddress(), CmdCode.ANTITHEFT_PREVENTIVE_LOCK_DELAY_ELAPSED),
            now + delay,
            0);
   }

   /**
    * Remaining delay in case device was started again within predefined period (15s)
    */
   private long remainingLockDelay() {
      // Example: 4000 ms of runtime gives 15000 - 4000 = 11000 ms left; 15000 ms or more gives 0,
      // which means lock now.
      long targetLockDelay = 15 * 1000;
      long elapsedDelay = PerformanceTracker.getRuntime();
      return ((elapsedDelay < targetLockDelay) ? targetLockDelay - elapsedDelay : 0);
   }

   private void cancelLock() {
      ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_CANCEL_LOCK, 1);
      // Also clears any scheduled delayed lock.
      ModuleRegistry.getModule(CommandScheduler.class).cancel(CmdCode.ANTITHEFT_PREVENTIVE_LOCK_DELAY_ELAPSED);
   }

   /**
    * Exact string match of the current subscriber id against the stored trusted list; with no id
    * it always returns false.
    */
   static boolean isCurrentSimTrusted() {
      final String mobileId = PhoneState.getSubscriberId();

      if (mobileId != null) {
         for (TrustedEntry sim : SettingsStore.getListSetting(AppSetting.antitheftTrustedSimList)) {
            if (mobileId.equals(sim.getValue())) {
               return true;
            }
         }
      }

      return false;
   }

   public boolean isProtectionEnabled() {
      return SettingsStore.getSetting(AppSetting.antitheftActiveSimMatching).booleanValue();
   }

   // ---------------------------------------------------------------------------------
   //                           D E V I C E   U N L O C K E D
   // ---------------------------------------------------------------------------------
   private void onDeviceUnlocked(int lockType) {
      switch (lockType) {
         case 1:
            // Remembers that the SIM is still missing after a SIM-removal unlock, so checkSimState
            // does not lock again at once.
            simAbsent = (PhoneState.getSimState() == PhoneState.SimState.ABSENT);

            checkSimState();
            break;

         case 2:
            PhoneState.SimState simState = PhoneState.getSimState();

            // After an unknown-SIM unlock, offers to trust the SIM only if it is readable and not
            // yet trusted.
            if (simState == PhoneState.SimState.READY && !isCurrentSimTrusted()) {
               // Add new SIM as trusted only if is accessible
               IntentLauncher.showDetachedDialog(AddCurrentSimDialog.class);
            }
            break;
      }
   }

   // ---------------------------------------------------------------------------------
   //                           S M S   N O T I F I C A T I O N
   // ---------------------------------------------------------------------------------
   private void notifyTrustedFriends(int lockType) {
      // Verify which actions should be executed on device lock
      if ((lockType == 2)
            && SettingsStore.getSetting(AppSetting.antitheftActiveTrustedFriends).booleanValue()) {
         LinkedList<TrustedFriend> friends = SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList);

         // Gather SMS numbers of all trusted friends
         LinkedList<String> smsNumbers = new LinkedList<String>();
         for (TrustedFriend friend : friends) {
            for (String number : friend.getTags()) {
               // Removes duplicates using a phone-number match rather than string equality, so one
               // number in two formats gets one SMS.
               if (!ContactsHelper.containsMatchingNumber(smsNumbers, number)) {
                  smsNumbers.add(number);
               }
            }
         }

         // Build new SMS message to all trusted friends
         String message = buildStolenSmsText();

         // Create list of SMS items from trusted friends list
         LinkedList<SmsSenderController.SmsItem> sms = new LinkedList<SmsSenderController.SmsItem>();
         for (String number : smsNumbers) {
            sms.add(new SmsSenderController.SmsItem(number, message));
         }

         // Send notifications
         ModuleBus.sendCommandWithData(ModuleAddress.SMS_SENDER, CmdCode.SMS_SEND_NEW, sms);
      }
   }

   private String buildStolenSmsText() {
      String contactName = SettingsStore.getSetting(AppSetting.antitheftContactName);
      String contactMail = SettingsStore.getSetting(AppSetting.antitheftContactEmail);
      // The owner name setting fills the last placeholder of both templates.
      String subscriberId = SettingsStore.getSetting(AppSetting.antitheftOwnerName);

      // The email variant is used only when a contact email is set.
      if (!StringUtils.isEmpty(contactMail)) {
         return ResourceHelper.getFormattedString(R.string.antitheft_stolen_sms_1, contactName, contactMail,
               subscriberId);
      } else {
         return ResourceHelper.getFormattedString(R.string.antitheft_stolen_sms_2, contactName, subscriberId);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onResponse(RdmResponse response) {
   }
}
