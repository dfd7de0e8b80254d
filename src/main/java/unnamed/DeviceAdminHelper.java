/*
 * Static wrappers around the device policy service for the admin receiver component: checking
 * activation and granted policies, reading and changing the password quality, testing whether the
 * screen lock is secure, and locking, wiping or removing the admin. Each call builds the context,
 * service and component afresh through the module registry. Most methods swallow
 * SecurityException, log other exceptions, and return a fallback value, so callers get false, true
 * or -1 instead of an exception.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.core.broadcast.AdminReceiver;

public class DeviceAdminHelper {
	private DeviceAdminHelper() {
	}

	private static Context getAppContext() {
		return ModuleRegistry.getModule(EmsApplication.class).getApplicationContext();
	}

	private static DevicePolicyManager getDevicePolicyManager() {
		return (DevicePolicyManager) getAppContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	private static ComponentName getAdminComponent() {
		return new ComponentName(getAppContext(), AdminReceiver.class);
	}

	public static boolean isPasswordPolicyGranted() {
		boolean result = false;
		if (isAdminActive2()) {
			try {
				if (FileUtils.getSdkVersion() < 11) {
					try {
						getDevicePolicyManager().getCurrentFailedPasswordAttempts();
						getDevicePolicyManager().getPasswordQuality(getAdminComponent());
					} catch (SecurityException e) {
					}
				} else {
					// From API 11 on, the result is true only when the watch-login, limit-password
					// and force-lock policies are all granted; an inactive admin or any exception
					// leaves it false.
					result = getDevicePolicyManager().hasGrantedPolicy(getAdminComponent(),
							DeviceAdminInfo.USES_POLICY_WATCH_LOGIN)
							&& getDevicePolicyManager().hasGrantedPolicy(getAdminComponent(),
									DeviceAdminInfo.USES_POLICY_LIMIT_PASSWORD)
							&& getDevicePolicyManager().hasGrantedPolicy(getAdminComponent(),
									DeviceAdminInfo.USES_POLICY_FORCE_LOCK);
				}
			} catch (Exception e) {
				Logger.log(16, DeviceAdminHelper.class, "${47}", e);
			}
		}
		return result;
	}

	public static boolean isAdminActive2() {
		boolean result = false;
		try {
			result = getDevicePolicyManager().isAdminActive(getAdminComponent());
		} catch (SecurityException e) {
		} catch (Exception e) {
			Logger.log(16, DeviceAdminHelper.class, "${48}", e);
		}
		return result;
	}

	public static void resetErrorState() {
		ExternalIntentLauncher.startServiceActivity(16, null);
	}

	public static void removeAdmin() {
		try {
			getDevicePolicyManager().removeActiveAdmin(getAdminComponent());
		} catch (SecurityException e) {
		} catch (Exception e) {
			Logger.log(16, DeviceAdminHelper.class, "${49}", e);
		}
	}

	public static boolean isPasswordSufficient() {
		boolean result = true;
		try {
			result = getDevicePolicyManager().isActivePasswordSufficient();
		} catch (SecurityException e) {
		} catch (Exception e) {
			Logger.log(16, DeviceAdminHelper.class, "${58}", e);
		}
		return result;
	}

	public static boolean setPasswordQuality2(int quality) {
		// Any failure, including a quality value the service rejects with
		// IllegalArgumentException, returns false, so a caller can try another value.
		boolean success = true;
		try {
			getDevicePolicyManager().setPasswordQuality(getAdminComponent(), quality);
		} catch (IllegalArgumentException e) {
			success = false;
		} catch (SecurityException e) {
			success = false;
		} catch (Exception e) {
			Logger.log(16, DeviceAdminHelper.class, "${59}", e);
			success = false;
		}
		return success;
	}

	public static int getPasswordQuality2() {
		// -1 marks a failed read; isPasswordSufficientLegacy relies on it to skip its temporary
		// change.
		int result = -1;
		try {
			result = getDevicePolicyManager().getPasswordQuality(getAdminComponent());
		} catch (SecurityException e) {
		} catch (Exception e) {
			Logger.log(16, DeviceAdminHelper.class, "${60}", e);
		}
		return result;
	}

	private static int getCompatPasswordLimit() {
		// Returns 65536 below API 14 and 32768 from API 14 on; this is the temporary quality
		// isPasswordSufficientLegacy applies.
		int mediumPasswordQuality = 65536;
		if (FileUtils.getSdkVersion() < 14)
			mediumPasswordQuality = 65536;
		else
			mediumPasswordQuality = 32768;
		return mediumPasswordQuality;
	}

	public static boolean isKeyguardSecure2() {
		// From API 16 the keyguard manager answers directly; older versions probe the current
		// password against a temporary quality policy.
		return FileUtils.isSdkAtLeast(16) ? isKeyguardSecureApi16() : isPasswordSufficientLegacy();
	}

	@TargetApi(16)
	private static boolean isKeyguardSecureApi16() {
		return ((KeyguardManager) getAppContext().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
	}

	/**
	 * Sets a temporary quality, asks whether the current password meets it, then restores the
	 * previous quality; the restore must follow the check or the temporary policy would stay in
	 * force. If the compat value is rejected, PASSWORD_QUALITY_SOMETHING is tried instead. When
	 * the previous quality cannot be read (-1), nothing is changed and true is returned.
	 */
	private static boolean isPasswordSufficientLegacy() {
		boolean result = true;
		int previousQuality = getPasswordQuality2();
		if (previousQuality != -1) {
			if (!setPasswordQuality2(getCompatPasswordLimit())) {
				setPasswordQuality2(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);
			}
			result = isPasswordSufficient();
			setPasswordQuality2(previousQuality);
		}
		return result;
	}

	public static void wipeDevice(boolean wipeExternal) {
		// WIPE_EXTERNAL_STORAGE extends the wipe to external storage; 0 passes no extra flags.
		int flags = wipeExternal ? DevicePolicyManager.WIPE_EXTERNAL_STORAGE : 0;
		try {
			getDevicePolicyManager().wipeData(flags);
		} catch (Exception e) {
			Logger.log(16, DeviceAdminHelper.class, "${79}", e);
		}
	}

	public static void lockScreen() {
		try {
			// lockNow needs an active admin, so activation is checked first; any Throwable is
			// logged rather than thrown.
			if (isAdminActive2())
				getDevicePolicyManager().lockNow();
		} catch (Throwable t) {
			Logger.log(16, DeviceAdminHelper.class, "${80}", t);
		}
	}
}
