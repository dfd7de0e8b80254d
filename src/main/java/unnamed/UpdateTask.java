package unnamed;

import android.util.Base64;

import com.quanorix.ems2.nativeapi.common.UpdaterModule;

/**
 * Timed task that runs the native updater with a settable URL and mode and a user agent built from
 * device, app and license data. It runs only when a network is available and
 * LicenseState.hasPendingState() is true, and it stores the updater's code as its result.
 */
public class UpdateTask extends TimedTask2 {

	private String updateUrl = "http://update.vendor.example/vendor_mobile/ad2";

	private int updateMode = 0;

	/**
	@param updateUrl the update url
	*/
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	/**
	@param updateMode the update mode
	*/
	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}

	@Override
	public void execute(Object delay) {
		int result = -1;
		// The argument must be a Long holding milliseconds and is passed on in whole seconds; for
		// example, 90500 gives 90.
		int delayLocal = (int)((Long)delay/1000L);
		ProxyConfigurator.applyProxySettings();
		if (NetworkUtils.isNetworkAvailable() && LicenseState.hasPendingState()) {
			result = UpdaterModule.performUpdate(
					this.updateUrl, this.updateMode, buildUserAgent(),
					LicenseState.getLicenseCode(),
					LicenseState.getLicenseName(), delayLocal);
			switch (result) {
			case 1:
				break;
			// Code 0 refreshes the module info and sends result code 1 with the current time.
			case 0:
				ScannerInfo.initModuleInfo();
				sendResult(1, new Long(System.currentTimeMillis()));
				break;
			case -1:
				break;
			// Any code other than 1, 0 or -1 is logged, ends the task through markDone and is
			// reported as -1.
			default:
				Logger.log(16, UpdateTask.class, new Object[] {"${231}", Integer.valueOf(result)});
				this.markDone();
				result =-1;
			}
		}
		// Stays -1 when the network or license check fails.
		this.setResult(new Integer(result));
	}

	private String buildUserAgent() {
		// The device ID is SHA-1 hashed and Base64 encoded without line breaks. The signing check
		// gives 1 or 2, and the last three codes depend on the license type.
		return StringUtils.format(false,
				"EMS Update (Android; U; 32bit; TDB %s; BPC %s; OSR %s; PLOC %s; x32c; APP ems; HWF: %s; BEO %d; PCODE %d.%d.%d)",
				new Object[] {ScannerInfo.getVersionOrZero(), PackageUtils.getVersionName(), DeviceInfo.getOsVersion(),
				SettingsStore.getSetting(AppSetting.applicationLanguage),
				Base64.encodeToString(HashCrypto.sha1Digest(DeviceInfo.getBestDeviceId()), Base64.NO_WRAP),
				new Integer(PackageUtils.isSignedByVendor()?1:2),
				Long.valueOf(ProductConfigs.getProductConfig().getProductCode(LicenseState.getLicenseType())),
				Long.valueOf(ProductConfigs.getProductConfig().getDeviceCode(LicenseState.getLicenseType())),
				Long.valueOf(ProductConfigs.getProductConfig().getCustomerCode(LicenseState.getLicenseType()))});
	}
}
