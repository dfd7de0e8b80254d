package unnamed;

/**
 * Listener class that receives wipe task results.
 * 
 */
class WipeListener implements AbstractTask.TaskResultListener {

	final DeviceWiper owner;

	/**
	 * Constructor with the class that created the wipe task.
	 * 
	 * @param owner
	 *            module that created the wipe task
	 */
	WipeListener(DeviceWiper owner) {
		this.owner = owner;
	}

	/**
	 * @param type
	 *            - type of receiving data.
	 * @param data
	 *            - receiving data.
	 */
	@Override
	public void postResult(final int type, final Object data) {
		switch (type) {
			case 1:
				// all files were successfully deleted
				Logger.log(4, getClass(), "Wipe: all files was deleted"); //$NON-NLS-1$
				// State 2 lets a resumed wipe skip file deletion.
				SettingsStore.setSetting(AppSetting.antitheftWipeState, Integer.valueOf(2));
				break;
			case -3:
				int isStopped = (Integer) data;
				switch (isStopped) {
					case 3:
						// remove reference to the wipe so that a later start can create a new one
						owner.wipeTask = null;
						break;
					case 2:
						// wipe is finished
						owner.onWipeFinished();
						break;
				}
				break;
			case -4:
				// This case also ends the wipe as finished, through the same path as state 2.
				owner.onWipeFinished();
				break;
		}
	}

}
