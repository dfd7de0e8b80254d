package unnamed;

import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

/**
 * Runs the scanner's cloud work in the background: the first calculation of the local hashes,
 * and the maintenance after an activation while LiveGrid is on.
 */
public class CloudHashTask extends AbstractTask {

	public enum Action {
		CALCULATE_CLOUD_HASHES, RUN_CLOUD_MAINTENANCE
	}

	/** Hours of cloud data the maintenance keeps. */
	private static final int MAINTENANCE_PERIOD_HOURS = 24;

	private volatile boolean maintenanceEnabled;

	public void setMaintenanceEnabled(boolean enabled) {
		this.maintenanceEnabled = enabled;
	}

	@Override
	public void execute(Object data) {
		String dir = StorageUtils.getFilesDirPath();
		if (data == Action.CALCULATE_CLOUD_HASHES) {
			// A period of 0 keeps no earlier data, so every hash is calculated anew.
			NativeScanner.runCloudMaintenance(dir, StorageUtils.getCacheDirPath(), 0);
		} else if (maintenanceEnabled) {
			NativeScanner.runCloudMaintenance(dir, StorageUtils.getCacheDirPath(), MAINTENANCE_PERIOD_HOURS);
		}
	}
}
