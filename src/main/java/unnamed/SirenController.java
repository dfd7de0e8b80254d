/*
 * Reacts to remote siren commands by locking the device and, when the lock succeeds, running a
 * SirenTask. Only one SirenTask runs at a time: startSiren does nothing while sirenTask is set,
 * stopSiren only cancels it, and SirenTaskListener clears the field when the task ends. Writing 0
 * to antitheftScreenLockState stops the siren.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class SirenController extends ModuleBase2 implements ModuleEventListener, RdmCommandHandler {
   SirenTask sirenTask;

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.SIREN;
   }

   @Override
   protected void onPipelineInit() {
      super.onPipelineInit();
      SettingsStore.setComponentSetting(AppSetting.antitheftScreenLockState, this);
   }

   @Override
   public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> request) {
      if (AppSetting.antitheftScreenLockState.equals(key)) {
         // Any other lock state value leaves the siren running.
         if (request.getPayload().equals(0)) {
            stopSiren();
         }
      }
   }

   private void startSiren() {
      if (sirenTask == null) {
         sirenTask = new SirenTask();
         sirenTask.setListener(new SirenTaskListener(this));
         EventBusFacade.post(sirenTask);
         ModuleBus.sendRdmMessage(RdmEventType.SIREN_STARTED);
      }
   }

   private void stopSiren() {
      if (sirenTask != null) {
         sirenTask.cancel();
      }
   }

   @Override
   public RdmResponse handle(RdmCommand rdmCommand) {
      RdmResponse response = null;
      switch (rdmCommand.getCode()) {
         case AT_SIREN:
            // Only AT_SIREN gets a response object; SMS_SIREN returns null.
            response = new RdmResponse(rdmCommand, null);
            lockDevice(5);
            break;
         case SMS_SIREN:
            lockDevice(4);
            break;
         default:
            break;
      }
      return response;
   }

   private void lockDevice(int lockReason) {
      //Lock device
      CommandEvent deviceLockCommand = ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, lockReason);
      Boolean lockResult = (Boolean) deviceLockCommand.getResult();

      // A null or false lock result means no siren is started.
      if (Boolean.TRUE.equals(lockResult)) {
         startSiren();
      }
   }
}
