package unnamed;

class PhotoSnapshotCallback implements AbstractTask.TaskResultListener {
   final PhotoSnapshotModule owner;

   PhotoSnapshotCallback(PhotoSnapshotModule owner) {
      this.owner = owner;
   }

   @Override
   public void postResult(int status, Object result) {
      switch (status) {
         // Both final statuses send the replies and clear the task, so the next request starts a
         // new snapshot. Other statuses are ignored.
         case -4:
         case -3:
            owner.onSnapshotFinished((RdmResponse) result);
            // Cleared only after the replies are sent, so requests added in between join the
            // current batch.
            owner.snapshotTask = null;
            break;
      }
   }
}
