/*
 * On result -3 or -4 from the SirenTask, reports SIREN_STOPPED and clears the controller's
 * sirenTask, so a later startSiren can create a new task.
 */
package unnamed;

class SirenTaskListener implements AbstractTask.TaskResultListener {

   final SirenController controller;

   SirenTaskListener(SirenController sirenController) {
      this.controller = sirenController;
   }

   @Override
   public void postResult(int result, Object attachment) {
      switch (result) {
         case -4:
         case -3:
            ModuleBus.sendRdmMessage(RdmEventType.SIREN_STOPPED);
            controller.sirenTask = null;
            break;
         default:
            break;
      }
   }

}
