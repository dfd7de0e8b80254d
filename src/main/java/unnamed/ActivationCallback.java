/*
 * Receives the registration task's result for ActivationMessage and turns it into an activation
 * outcome that is broadcast to other modules.
 */
package unnamed;

class ActivationCallback implements AbstractTask.TaskResultListener {
	final ActivationMessage module;
	final ActivationMessage.ActivationRequest request;

	ActivationCallback(ActivationMessage message, ActivationMessage.ActivationRequest data) {
		this.module = message;
		this.request = data;
	}

	@Override
	public void postResult(int resultId, Object data) {
		switch (resultId) {
			case -4:
			case -3:
				// Results -3 and -4 both release the task, so startActivation will accept a new
				// request; any other result id is ignored.
				module.activationTask = null;
				module.activationInProgress = false;

				// Null data means the server response file is ready to verify; an Integer instead
				// picks a failure or offline status in finishActivation.
				if (data == null) {
					int returnCode = module.activateWithServer(request.getType());
					if (returnCode == 0) {
						SettingsStore.setSetting(AppSetting.deviceId,
								DeviceInfo.getBestDeviceId());
						module.broadcastActivationResult(
								new ActivationStatus(0, returnCode));
					} else {
						module.broadcastActivationResult(
								new ActivationStatus(183, returnCode));
					}
					module.applyLicenseState(module.currentLicenseState(), false);
				} else {
					module.finishActivation((Integer) data);
				}
				break;
		}
	}
}
