/*
 * Tracks which license file is in effect and the verification result for each state, stored in an
 * array indexed by the state's ordinal. Until refresh runs, a present license file gives state
 * UNVERIFIED with a TRIAL_DEFAULT result. refresh checks the premium file, falls back to the free
 * one when the free trial length is positive, and ends in UNKNOWN if neither succeeds.
 * deleteLicense and replaceFile manage the files; only deleteLicense triggers refresh.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.common.UtilityModule;

import java.io.File;

public class LicenseManager {

	public static enum LicenseState {
		UNKNOWN,
		FREE,
		PREMIUM,
		UNVERIFIED,
	}

	private LicenseState state;

	private UtilityModule.LicenseInfo[] verificationResults;

	public LicenseManager() {
		state = LicenseState.UNKNOWN;
		verificationResults = new UtilityModule.LicenseInfo[LicenseState.values().length];
		for (int i = 0; i < verificationResults.length; i++) {
			verificationResults[i] = UtilityModule.LicenseInfo.UNKNOWN;
		}

		if (hasLicense()) {
			verificationResults[LicenseState.UNVERIFIED.ordinal()] = UtilityModule.LicenseInfo.TRIAL_DEFAULT;
			state = LicenseState.UNVERIFIED;
		}
	}

	public LicenseState getState() {
		return state;
	}

	private void verify(LicenseState newState) {
		// state is set before verifying, so getCurrentResult reads this state's stored result even
		// when verification fails.
		state = newState;
		UtilityModule.LicenseInfo result = verifyFile(getFilePath(newState), newState);
		verificationResults[newState.ordinal()] = result;
		// A successful result lacking product name or version is logged together with the file's
		// contents in Base64.
		if ((result.isSuccess()) && (StringUtils.isEmpty(result.getProductName()) || StringUtils.isEmpty(result.getProductVersion()))) {
			Logger.log(16, LicenseManager.class, "DO_NOT_PRINT_STACK_TRACE", "${214}", FileUtils.readFileBase64(getFilePath(newState)));
		}
	}

	public UtilityModule.LicenseInfo getCurrentResult() {
		return getResult(state);
	}

	public UtilityModule.LicenseInfo getResult(LicenseState stateOfInterest) {
		return verificationResults[stateOfInterest.ordinal()];
	}

	public UtilityModule.LicenseInfo verifyFile(String filePath, LicenseState typeToSearchFor) {
		String deviceId;
		// The stored device id setting is preferred; when it is empty DeviceInfo supplies one.
		if (StringUtils.isEmpty(SettingsStore.getSetting(AppSetting.deviceId))) {
			deviceId = DeviceInfo.getBestDeviceId();
		} else {
			deviceId = SettingsStore.getSetting(AppSetting.deviceId);
		}
		// The trial length configured for the requested state is passed as a decimal string.
		UtilityModule.LicenseInfo result = UtilityModule.queryLicense(filePath, deviceId, String.valueOf(ProductConfigs.getProductConfig().getTrialLength(typeToSearchFor)));
		// retry with the default trial length for status code 21607
		if ((21607 == result.getStatusCode()) && ProductConfigs.getProductConfig().defaultTrialLength != 0) {
			result = UtilityModule.queryLicense(filePath, deviceId, String.valueOf(ProductConfigs.getProductConfig().defaultTrialLength));
		}
		return result;
	}

	public void refresh() {
		verify(LicenseState.PREMIUM);
		if (!getCurrentResult().isSuccess()) {
			if (ProductConfigs.getProductConfig().getTrialLength(LicenseState.FREE) > 0) {
				verify(LicenseState.FREE);
			}
		}
		if (!getCurrentResult().isSuccess()) {
			state = LicenseState.UNKNOWN;
		}
	}

	/*
	 * Delete the license file (premium or free) of the
	 * specified state.
	 */
	public void deleteLicense(LicenseState souce) {
		File file = new File(getFilePath(souce));
		// Refresh happens only when a file existed to delete.
		if (file.exists()) {
			file.delete();
			refresh();
		}
	}

	public boolean hasLicense() {
		return (fileExists(LicenseState.PREMIUM) || fileExists(LicenseState.FREE));
	}

	public boolean isExpiring() {
		boolean expiring = false;
		UtilityModule.LicenseInfo info = getCurrentResult();

		// Both placeholder results always report not expiring.
		if (UtilityModule.LicenseInfo.TRIAL_DEFAULT.equals(info)) {
			// expiration is not checked
		} else if (UtilityModule.LicenseInfo.UNKNOWN.equals(info)) {
			// expiration is not checked
		} else {
			// Warning days in milliseconds: 7 days gives 7 × 86400000 = 604800000. An expiry
			// already past also counts as expiring, since the difference is negative.
			long expiringInfoDuration = ProductConfigs.getProductConfig().expiryWarningDays * 24l * 60l * 60l * 1000l;
			expiring = (getCurrentResult().getExpiryMillis() - System.currentTimeMillis()) < expiringInfoDuration;
		}

		return expiring;
	}

	public boolean fileExists(LicenseState souce) {
		File file = new File(getFilePath(souce));
		return file.exists();
	}

	private String getFilePath(LicenseState type) {
		return StorageUtils.getFilesDirPath()
				+ (type == LicenseState.PREMIUM ? "sysengine.dat" : "sysengine.raw");
	}

	public void replaceFile(String licensePath, LicenseState newType) {
		File file = new File(licensePath);
		File oldFile = new File(getFilePath(newType));
		// A missing source leaves the current file untouched; otherwise the current file is
		// deleted and the source renamed into its place.
		if (file.exists()) {
			oldFile.delete();
			file.renameTo(oldFile);
		}
	}
}
