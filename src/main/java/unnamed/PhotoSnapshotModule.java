package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoSnapshotModule extends ModuleBase2 implements RdmCommandHandler {

   /**
    * Snapshot requests that arrive while one is running; they get the same files when it finishes.
    */
   private List<RdmResponse> pendingRequests = new ArrayList<RdmResponse>();

   SendDeviceInfoTask snapshotTask;

   @Override
   public ModuleAddress getAddress() {
      return ModuleAddress.PHOTO_SNAPSHOT;
   }

   @Override
   protected void onAsyncInitFinished() {
      // Clears older photo files at startup.
      PhotoCamera.deleteFilesOlderThan(FileUtils.getCurrentTimeMillis());
      super.onAsyncInitFinished();
   }

   /** {@inheritDoc} **/
   @Override
   public RdmResponse handle(RdmCommand command) {
      switch (command.getCode()) {
         case CAMERA_SNAPSHOT:
            PhotoCamera.createInstance();
            startSnapshot(new RdmResponse(command, null));
            break;
      }

      // Always returns null; the reply is sent later by the task callback.
      return null;
   }

   private void startSnapshot(RdmResponse response) {
      // Only one snapshot runs at a time.
      if (snapshotTask == null) {
         snapshotTask = new SendDeviceInfoTask();
         snapshotTask.setListener(new PhotoSnapshotCallback(this));
         EventBusFacade.postWithData(snapshotTask, response);
      } else
         pendingRequests.add(response);
   }

   final void onSnapshotFinished(RdmResponse response) {
      sendReply(response);
      // The payload is the list of files from the finished snapshot.
      flushPending((List<TempFile>) response.getPayload());
   }

   private void flushPending(List<TempFile> files) {
      for (Iterator<RdmResponse> requestIt = pendingRequests.iterator(); requestIt.hasNext(); ) {
         RdmResponse request = requestIt.next();
         request.setPayload(files);
         requestIt.remove();
         sendReply(request);
      }
   }

   private void sendReply(RdmResponse response) {
      RdmDispatcher dsp = ModuleRegistry.getModule(RdmDispatcher.class);
      dsp.deliverResponse(response, true);
   }
}
