/*
 * Contributes a protection status for the settings area and recomputes it whenever antitheftActive
 * or settingsMasterPassword changes. The antitheftActive listener is registered in the
 * constructor, the master password listener only at pipeline init. computeStatus starts from
 * MAXIMUM_PROTECTION and lowers it to ATTENTION_REQUIRED for either of two reasons.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class SettingsStatusController extends ModuleBase2 implements ModuleEventListener {

   public SettingsStatusController() {
      SettingsStore.setComponentSetting(AppSetting.antitheftActive, this);
   }

   @Override
   protected void onPipelineInit() {
      SettingsStore.setComponentSetting(AppSetting.settingsMasterPassword, this);
      super.onPipelineInit();
   }

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.SETTINGS_STATUS;
   }

   @Override
   public void onCommand(ModuleChannel sender, CommandEvent command) {
      super.onCommand(sender, command);
   }

   @Override
   protected ProtectionState computeStatus() {
      ProtectionState status = ProtectionState.MAXIMUM_PROTECTION;

      // Anti-theft without a password needs attention; with anti-theft off, a missing password
      // does not lower the status.
      if (!PasswordManager.isPasswordSet()) {
         if (SettingsStore.getSetting(AppSetting.antitheftActive)) {
            status = ProtectionState.ATTENTION_REQUIRED;
         }
      }
      if (ProductConfigs.getProductConfig().updatesEnabled) {
         // The update state is requested synchronously from VERSION_CHECK, and only when the
         // product config enables updates.
         UpdateState updateState = (UpdateState) ModuleBus.sendCommandTo(ModuleAddress.VERSION_CHECK, CmdCode.VERSION_CHECK_GET_UPDATE_STATUS).getResult();
         if ((updateState == UpdateState.INSTALL) || (updateState == UpdateState.READY_FOR_DOWNLOADING)) {
            status = ProtectionState.ATTENTION_REQUIRED;
         }
      }

      return status;
   }

   @Override
   public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> request) {
      refreshStatus();
   }
}
