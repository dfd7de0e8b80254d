/*
 * Routes UpdateTask results to UpdaterModule2. Codes -3 and -4 both pass the boxed detail code to
 * onUpdateFinished and then clear updateTask, which allows a new update; code 1 stores the detail
 * as the last update time.
 */
package unnamed;

/*package*/class UpdaterTaskCallback implements AbstractTask.TaskResultListener {

    final UpdaterModule2 owner;

    /*package*/UpdaterTaskCallback(UpdaterModule2 owner) {
        this.owner = owner;
    }

    @Override
    public void postResult(int resultCode, Object detailedResult) {
        switch (resultCode) {
        case -4:
        case -3:
            owner.onUpdateFinished((Integer) detailedResult);
            owner.updateTask = null;
            break;
        case 1:
            SettingsStore.setSetting(AppSetting.updaterLastUpdateTime, (Long) detailedResult);
            break;
        default:
            break;
        }
    }
}
