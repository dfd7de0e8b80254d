/*
 * Receives SettingsTransferTask results for SettingsController and finishes imports and exports.
 * Only a result of 0 is acted on: code 11 requests are applied with applySettings and then
 * reported, and code 10 requests are reported with the export data, each to the controller's last
 * commandSender if there is one. Afterwards the controller's transferTask is cleared so the next
 * transfer creates a new task; any other result leaves it set.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

class SettingsTaskListener implements AbstractTask.TaskResultListener {
   final SettingsController controller;

   SettingsTaskListener(SettingsController controller) {
      this.controller = controller;
   }

   @Override
   public void postResult(int result, Object obj) {
      ActionRequest request = (ActionRequest) obj;

      switch (result) {
         case 0:
            switch (request.getCode()) {
               case 11:
                  // Settings are applied before the reply, so the requester hears back only after
                  // the import is in the store.
                  controller.applySettings(request);
                  if (controller.commandSender != null) {
                     controller.commandSender.deliverReply(new ReplyEvent(ReplyCmdCode.SETTINGS_IMPORT_RESULT,
                              request.getResult()));
                  }
                  break;
               case 10:
                  if (controller.commandSender != null) {
                     controller.commandSender.deliverReply(new ReplyEvent(ReplyCmdCode.SETTINGS_EXPORT_RESULT,
                              request.getResult()));
                  }
                  break;
               default:
                  break;
            }
            controller.transferTask = null;
            break;
         default:
            break;
      }
   }
}
