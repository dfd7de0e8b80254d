package unnamed;

/**
 * Task to execute factory reset on the device.
 */
public class FactoryResetTask extends AbstractTask {

	/**
	 * Executes factory reset.
	 */
	@Override
	public void run() {
		// Runs the device wipe through the device admin helper with true passed.
		DeviceAdminHelper.wipeDevice(true);
	}
}
