/*
 * Static helpers that read device facts from android.os.Build, the default Locale and system
 * services fetched through the application context. getBestDeviceId picks an identifier by falling
 * back from the telephony id to the Wi-Fi MAC address and then to the build serial.
 * getHashedDeviceId passes that choice through HashCrypto.sha1Base64. Lookups through system
 * services catch any exception and log it, then return an empty string or, for the resolution,
 * zero sizes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.quanorix.ems2.core.EmsApplication;

import java.util.Locale;

public class DeviceInfo {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private DeviceInfo() {
	}

	public static String getManufacturer() {

		return Build.MANUFACTURER;
	}

	public static String getModel() {

		return Build.MODEL;
	}

	public static String getProduct() {

		return Build.PRODUCT;
	}

	public static String getOsVersion() {

		return Build.VERSION.RELEASE;
	}

	public static String getLanguage2() {

		return Locale.getDefault().getLanguage();
	}

	public static String getCountry2() {

		return Locale.getDefault().getCountry();
	}

	public static String getDevice() {

		return Build.DEVICE;
	}

	/**
	 * Returns an empty string when the telephony service is missing or the call throws.
	 */
	public static String getDeviceId() {

		try {
			TelephonyManager manager = (TelephonyManager)ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				return manager.getDeviceId();
			}
		} catch (Exception e) {
			Logger.log(16, PhoneState.class, new Object[] {"${27}", e});
		}
		return "";
	}

	private static String getWifiMacAddress() {

		try {
			WifiManager manager = (WifiManager)ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.WIFI_SERVICE);
			if (manager != null) {
				WifiInfo wifiInfo = manager.getConnectionInfo();
				return wifiInfo.getMacAddress();
			}
		} catch (Exception e) {
			Logger.log(16, PhoneState.class, new Object[] {"${28}", e});
		}
		return "";
	}

	/**
	 * A serial of "unknown" also counts as absent; when all three sources fail, a fixed constant
	 * is returned.
	 */
	public static String getBestDeviceId() {

		String deviceId = getDeviceId();
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = getWifiMacAddress();
			if (StringUtils.isEmpty(deviceId)) {
				deviceId = getSerial();
				if (StringUtils.isEmpty(deviceId) || deviceId.equals("unknown")) {
					deviceId = "000000000000000";
				}
			}
		}
		return deviceId;
	}

	public static String getHashedDeviceId() {

		return HashCrypto.sha1Base64(getBestDeviceId());
	}

	public static String getSerial() {

		return Build.SERIAL;
	}

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic");
	}

	public static String getCpuAbis() {

		// Joins the two ABI fields with "_", for example "armeabi-v7a_armeabi".
		return StringUtils.format("%s%s%s", new Object[] {Build.CPU_ABI, "_", Build.CPU_ABI2});
	}

	public static String getCpuAbi() {
		return Build.CPU_ABI;
	}

	public static String getCpuAbi2() {
		return Build.CPU_ABI2;
	}

	/**
	 * Both the product name and the model name must contain fixed substrings, compared in lower
	 * case.
	 */
	public static boolean isKindleFire() {
		return (getProduct().toLowerCase().contains("blaze") && getModel().toLowerCase().contains("kindle fire"));
	}

	/**
	 * Returns width "x" height, e.g. "720x1280". API 13 and later use Display.getSize and older
	 * versions use getWidth and getHeight; on failure the result is "0x0".
	 */
	public static String getScreenResolution() {

		int x = 0;
		int y = 0;

		try {
			Context ctx = ModuleRegistry.getModule(EmsApplication.class);

			Point size = new Point();
			WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
			if (Build.VERSION.SDK_INT >= 13) {
				wm.getDefaultDisplay().getSize(size);
				x = size.x;
				y = size.y;
			} else {
				Display d = wm.getDefaultDisplay();
				x = d.getWidth();
				y = d.getHeight();
			}
		} catch (Exception e) {
			Logger.log(16, DeviceInfo.class, new Object[] {"${29}", e});
		}
		return x + "x" + y;
	}
}
