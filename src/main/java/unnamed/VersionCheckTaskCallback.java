/*
 * Maps NewVersionUpdater results onto VersionCheckModule state. Codes -4 and -3 end the task: both
 * call register(6) on NotificationDispatcher and clear versionCheckTask. Code -4, and -3 with no
 * record, reset the state to DEFAULT while telling the UI NO_UPDATE; -3 with a record goes to
 * onVersionFound. Code 1 marks a download as running and dispatches id 6, and code 2 forwards the
 * progress detail to the notification channel when one is set.
 */
package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

/*package*/class VersionCheckTaskCallback implements AbstractTask.TaskResultListener {

    final VersionCheckModule owner;

    /*package*/VersionCheckTaskCallback(VersionCheckModule owner) {
        this.owner = owner;
    }

    @Override
    public void postResult(int resultCode, Object detailedResult) {
        switch (resultCode) {
        case -4:
            ModuleRegistry.getModule(NotificationDispatcher.class).register(6);
            owner.setUpdateStatus(UpdateState.DEFAULT);
            owner.notifyUpdateStatus(UpdateState.NO_UPDATE);
            owner.versionCheckTask = null;
            break;
        case -3:
            ModuleRegistry.getModule(NotificationDispatcher.class).register(6);
            if (detailedResult != null) {
                owner.onVersionFound((SerializableRecord) detailedResult);
            } else {
                owner.setUpdateStatus(UpdateState.DEFAULT);
                owner.notifyUpdateStatus(UpdateState.NO_UPDATE);
            }

            owner.versionCheckTask = null;
            break;
        case 1:
            owner.setUpdateStatus(UpdateState.DOWNLOAD_IN_PROGRESS);
            owner.notifyUpdateStatus(owner.notifyStatusListeners());
            ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(6);
            break;
        case 2:
            if (owner.notificationChannel != null) {
                owner.notificationChannel.deliverReply(new ReplyEvent(ReplyCmdCode.VERSION_CHECK_DOWNLOADING_PROGRESS, detailedResult));
            }
            break;
        default:
            break;
        }
    }
}
