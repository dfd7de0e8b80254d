/*
 * Handles the end of the uninstall report request. Codes -3 and -4 both start the uninstall task
 * through the owner and reset UnregisterTask in TaskRegistry; only -3 also records the feedback as
 * sent.
 */
package unnamed;

/*package*/class UninstallReportCallback implements AbstractTask.TaskResultListener {

    final UninstallModule owner;

    /*package*/UninstallReportCallback(UninstallModule owner) {
        this.owner = owner;
    }

    @Override
    public void postResult(int resultCode, Object detailedResult) {
        switch (resultCode) {
        case -4:
        case -3:
            if (resultCode == -3) {
                SettingsStore.setSetting(AppSetting.uninstallFeedbackSendStatus, true);
            }
            owner.notifyStatusListeners();
            TaskRegistry.reset(UnregisterTask.class);
            break;
        default:
            break;
        }
    }
}
