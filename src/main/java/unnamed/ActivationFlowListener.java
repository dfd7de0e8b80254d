/*
 * Receives the resync task result for ActivationFlow. A -3 result carries a user id, which is
 * stored before a FREE license request. A -4 result ends the resync with failure status (1,
 * 100000). Other codes do nothing.
 */
package unnamed;

class ActivationFlowListener
        implements AbstractTask.TaskResultListener {
    final ActivationFlow owner;

    ActivationFlowListener(ActivationFlow activationFlow) {
        this.owner = activationFlow;
    }


    @Override
    public void postResult(int result, Object data) {
        if (-3 == result) {
            SettingsStore.setSetting(AppSetting.amazonUserId, (String) data);
            this.owner.requestLicense(LicenseManager.LicenseState.FREE);
        } else if (-4 == result) {
            this.owner.setInProgress(false);
            ActivationStatus status = new ActivationStatus(1, 100000);
            this.owner.setActivationResult(status);
            this.owner.replyActivationResult(status);
        }
    }
}
