/*
 * Reconciles DeviceAdminModule's cached active flag: if set, broadcasts admin removal, otherwise
 * runs the admin-added path.
 */
package unnamed;

class DeviceAdminListener implements CallbackScheduler.Callback {
	final DeviceAdminModule module;

	DeviceAdminListener(DeviceAdminModule handler) {
		this.module = handler;
	}

	@Override
	public void execute() {
		if (module.active) {
			module.notifyStatusListeners();
		} else {
			module.onAdminAdded();
		}
	}
}
