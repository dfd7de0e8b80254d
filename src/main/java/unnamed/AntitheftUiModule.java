package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.LinkedList;

/**
 * Anti-Theft UI module that integrates Anti-Theft commands and events.
 */
public class AntitheftUiModule extends ModuleBase implements ConfigurationAuditHandler.ConfigurationListener {

   /** Reference to UI module channel **/
   private ModuleChannel uiChannel;

   /** Configuration audit handler **/
   private ConfigurationAuditHandler commandHandler = new ConfigurationAuditHandler(this);

   public AntitheftUiModule() {
      setActiveSetting(AppSetting.antitheftActive);
      setPausedSetting(AppSetting.antitheftForcedPause);
   }

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.ANTITHEFT_UI;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void onPipelineInit() {
      super.onPipelineInit();

      SettingsStore.setComponentSetting(AppSetting.antitheftActiveSimMatching, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftActiveSmsCommands, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftActiveTrustedFriends, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftTrustedSimList, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftTrustedFriendsList, this);
      SettingsStore.setComponentSetting(AppSetting.settingsMasterPassword, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftSmsUseMasterPassword, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftSmsCommandsPassword, this);
      SettingsStore.setComponentSetting(AppSetting.ecpSeatId, this);
      SettingsStore.setComponentSetting(AppSetting.antitheftPortalEnabled, this);

      // Registers the audit handler's commands so unmatched commands can fall through to it in the
      // default case below.
      commandHandler.registerAll(this);

      // Refresh status
      onSettingChanged(AppSetting.antitheftActive, null);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> cmd) {
      super.onSettingChanged(key, cmd);

      // The password is applied to the UI only while the module is active, but the status is
      // rebuilt either way.
      if (AppSetting.settingsMasterPassword.equals(key) && isActive()) {
         // Apply password to all UI components
         applyRestriction(true);
      }

      // Rebuild status
      refreshStatus();
   }

   /** {@inheritDoc} **/
   @Override
   public void onCommand(ModuleChannel channel, CommandEvent command) {
      switch (command.getCmdCode()) {
         // UI channel has been initialized - save the channel
         case UI_CHANNEL_INIT:
            uiChannel = channel;
            break;

         case UI_CHANNEL_CLOSE:
            uiChannel = null;
            break;

         // Device admin has been removed or added, rebuild status
         case BROADCAST_DEVICE_ADMIN_REMOVED:
         case BROADCAST_DEVICE_ADMIN_ADDED:
            refreshStatus();
            break;

         // UI asks, whether current SIM is trusted
         case ANTITHEFT_IS_CURRENT_SIM_TRUSTED:
            command.setResult(AntitheftSimGuard.isCurrentSimTrusted());
            break;

         case ANTITHEFT_GET_CURRENT_SIM_IMSI:
            command.setResult(PhoneState.getSubscriberId());
            break;

         // Number of trusted SIMs
         case ANTITHEFT_GET_STATUS_TRUSTED_SIM:
            LinkedList<TrustedEntry> sims = getTrustedSims();
            command.setResult(sims.size());
            break;

         // Number of trusted friends
         case ANTITHEFT_GET_STATUS_TRUSTED_FRIENDS:
            command.setResult(SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList).size());
            break;

         case ANTITHEFT_GET_STATUS_SMS_COMMANDS:
            replyStatusSmsCommands(command);
            break;

         case ANTITHEFT_IS_SMS_COMMANDS_PASSWORD_SET:
            command.setResult(isSmsPasswordSet());
            break;

         case ANTITHEFT_LOAD_CURRENT_SIM_AS_TRUSTED:
            loadCurrentSimAsTrusted();
            break;

         default:
            commandHandler.onCommand(channel, command);
            break;
      }

      super.onCommand(channel, command);
   }

   /** {@inheritDoc} **/
   @Override
   public void onConfigurationChanged() {
      // The UI is told only while its channel is open; the status is rebuilt either way.
      if (uiChannel != null) {
         uiChannel.deliverReply(ReplyCmdCode.DEVICE_AUDIT_STATUS_CHANGED);
      }

      refreshStatus();
   }

   @Override
   protected void onLicenseChanged(LicenseManager.LicenseState license) {
      super.onLicenseChanged(license);

      refreshStatus();
   }

   /** Check if some SMS commands action is required **/
   private void replyStatusSmsCommands(CommandEvent cmd) {
      cmd.setResult(needsSmsPasswordAttention());
   }

   /**
    * Adds current active SIM as trusted if not already available in list
    * and activates SIM matching when the current SIM is trusted.
    */
   private void loadCurrentSimAsTrusted() {
      // Turns SIM matching on if the current SIM is already trusted or was just added. With no
      // readable SIM, nothing changes.
      boolean addedOrExists = false;

      if (!AntitheftSimGuard.isCurrentSimTrusted()) {
         // If current SIM available, try silently to add it to trusted list
         String subscriberId = PhoneState.getSubscriberId();
         if (!StringUtils.isEmpty(subscriberId)) {
            // Build nice SIM name
            String alias = ResourceHelper.getString2(R.string.antitheft_my) + " ";
            String suffix = " " + ResourceHelper.getString2(R.string.common_sim);
            // Name shown in the list: the "my" string, the operator name, then the SIM string,
            // joined by spaces.
            String tag = alias + PhoneState.getNetworkOperatorName() + suffix;

            // Add SIM directly to the list
            SettingsStore.addListItem(AppSetting.antitheftTrustedSimList, new TrustedEntry(tag, subscriberId));
            addedOrExists = true;
         }
      } else {
         addedOrExists = true;
      }

      // If current SIM existing, then activate it
      if (addedOrExists) {
         SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, true);
      }
   }

   private LinkedList<TrustedEntry> getTrustedSims() {
      LinkedList<TrustedEntry> trustedSims = null;

      trustedSims = SettingsStore.getListSetting(AppSetting.antitheftTrustedSimList);

      return trustedSims;
   }

   /** {@inheritDoc} **/
   @Override
   protected ProtectionState computeStatus() {
      // Attention can only replace an enabled state; disabled, turned-off and paused states are
      // returned unchanged.
      ProtectionState state = super.computeStatus();

      // Change state according to set of validations, which can override state
      if (state != ProtectionState.DISABLED &&          // not disabled
            state != ProtectionState.TURNED_OFF &&      // not turned off
            state != ProtectionState.FORCED_PAUSE &&    // not paused
            (needsTrustedSimAttention()                // trusted friends
                  || needsSmsPasswordAttention()             // SMS command password
                  || needsEcpConnectionAttention()           // ECP portal
                  || isDeviceAdminInactive()                 // Admin
                  || commandHandler.hasUncheckedFeatures())
            ) {
         state = ProtectionState.ATTENTION_REQUIRED;
      }

      return state;
   }

   /** Check if some Antitheft action is required **/
   private boolean needsTrustedSimAttention() {
      // Validate trusted friend action
      return LicenseState.isPremium() && TelephonyUtils.isPhoneReady()       // proceed SIM checks only if SIM and phone are available
            && SettingsStore.getSetting(AppSetting.antitheftActiveTrustedFriends).booleanValue()   // friends are enabled
            && SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList).isEmpty();     // no phone numbers
   }

   /** Check if some SMS commands action is required **/
   private boolean needsSmsPasswordAttention() {
      // Validate SMS password action
      return TelephonyUtils.isPhoneReady()                                    // proceed SMS checks only if phone is available
            && SettingsStore.getSetting(AppSetting.antitheftActiveSmsCommands).booleanValue()      // SMS commands are enabled
            && !isSmsPasswordSet();                                          // password is not set
   }

   /**
    * The master password counts when the SMS commands use it; otherwise only the secondary
    * password counts.
    */
   private boolean isSmsPasswordSet() {
      boolean isSmsPswSet = false;
      boolean useMasterPassword = SettingsStore.getSetting(AppSetting.antitheftSmsUseMasterPassword).booleanValue();

      if (useMasterPassword && PasswordManager.isPasswordSet()
            || (!useMasterPassword && PasswordManager.isSecondarySet())) {
         isSmsPswSet = true;
      }

      return isSmsPswSet;
   }

   /** Check if some Portal action is required **/
   private boolean needsEcpConnectionAttention() {
      // Blocks until the portal module answers. Only an explicit FALSE counts as disconnected; a
      // null reply does not raise attention.
      Boolean isConnectedToEcp = (Boolean) ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult();
      return (SettingsStore.getSetting(AppSetting.antitheftPortalEnabled).booleanValue() &&
            Boolean.FALSE.equals(isConnectedToEcp));
   }

   /** Check if some Admin action is required **/
   private boolean isDeviceAdminInactive() {
      // Blocks for the reply, and unboxing throws if the answer is null.
      return !(Boolean) ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult();
   }
}
