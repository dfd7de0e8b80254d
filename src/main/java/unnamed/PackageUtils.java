package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.quanorix.ems2.core.EmsApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

/**
 * Queries about this and other installed packages, and the install and uninstall requests.
 * Installed applications are handed out as FilterRule(label, sourceDir, packageName), so
 * getValue() gives the package name and getDescription() the APK path.
 */
@LogLevel(level = 64)
public class PackageUtils {
	private static final String VENDOR_PACKAGE_PREFIX = "com.quanorix.";

	/**
	 * SHA-1 of the vendor's release signing certificate, as upper-case hex. It can't be had here, so
	 * no build of this tree counts as signed by the vendor.
	 */
	private static final String VENDOR_CERT_SHA1 = "";

	private PackageUtils() {}

	private static Context getContext() {
		return ModuleRegistry.getModule(EmsApplication.class);
	}

	private static PackageManager getPackageManager() {
		return getContext().getPackageManager();
	}

	public static String getOwnPackageName() {
		return getContext().getPackageName();
	}

	/**
	 * "" when the own package info can't be read.
	 */
	public static String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getOwnPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(16, PackageUtils.class, "getVersionName() ", e);
			return "";
		}
	}

	/**
	 * True for a debuggable build (android:debuggable in the manifest).
	 */
	public static boolean isDebugMode() {
		return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * True when every certificate this package is signed with parses and is within its validity
	 * period.
	 */
	public static boolean isCertificateValid() {
		Signature[] signatures = getOwnSignatures();
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			for (Signature signature : signatures) {
				((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()))).checkValidity();
			}
			return signatures.length > 0;
		} catch (Exception e) {
			Logger.log(8, PackageUtils.class, "isCertificateValid() ", e);
			return false;
		}
	}

	/**
	 * True when the package is signed with the vendor's release certificate.
	 */
	public static boolean isSignedByVendor() {
		try {
			for (Signature signature : getOwnSignatures()) {
				StringBuilder hex = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())) {
					hex.append(String.format("%02X", b));
				}
				if (hex.toString().equals(VENDOR_CERT_SHA1)) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.log(8, PackageUtils.class, "isSignedByVendor() ", e);
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private static Signature[] getOwnSignatures() {
		try {
			Signature[] signatures = getPackageManager().getPackageInfo(getOwnPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return signatures == null ? new Signature[0] : signatures;
		} catch (PackageManager.NameNotFoundException e) {
			return new Signature[0];
		}
	}

	public static boolean hasPlayStore() {
		try {
			getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Null when the package is not installed.
	 */
	public static Drawable getAppIcon(String packageName) {
		try {
			return getPackageManager().getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Null when the package is not installed.
	 */
	public static FilterRule getAppInfoOrNull(String packageName) {
		try {
			return toRule(getPackageManager().getApplicationInfo(packageName, 0));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static FilterRule toRule(ApplicationInfo info) {
		return new FilterRule(info.loadLabel(getPackageManager()).toString(), info.sourceDir, info.packageName);
	}

	/**
	 * The package name inside an APK file, or null when the file is no readable package.
	 */
	public static String getArchivePackageName(String apkPath) {
		PackageInfo info = getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}

	/**
	 * User-installed applications (no system ones).
	 */
	public static List<FilterRule> getInstalledApps() {
		List<FilterRule> result = new LinkedList<FilterRule>();
		for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				result.add(toRule(info));
			}
		}
		return result;
	}

	/**
	 * Every installed application, system ones included.
	 */
	public static List<FilterRule> getInstalledApps2() {
		List<FilterRule> result = new LinkedList<FilterRule>();
		for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
			result.add(toRule(info));
		}
		return result;
	}

	/**
	 * The vendor's other products installed beside this one.
	 */
	public static LinkedList<FilterRule> getEsetPackages() {
		LinkedList<FilterRule> result = new LinkedList<FilterRule>();
		for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
			if (info.packageName.startsWith(VENDOR_PACKAGE_PREFIX) && !info.packageName.equals(getOwnPackageName())) {
				result.add(toRule(info));
			}
		}
		return result;
	}

	/**
	 * The activities that open a web page (the browsers).
	 */
	public static List<ResolveInfo> queryViewIntentActivities() {
		return getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0);
	}

	public static List<FilterRule> getViewIntentApps() {
		return toRules(queryViewIntentActivities());
	}

	public static List<FilterRule> getKnownDialerApps() {
		return toRules(getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0));
	}

	private static List<FilterRule> toRules(List<ResolveInfo> infos) {
		List<FilterRule> result = new LinkedList<FilterRule>();
		for (ResolveInfo info : infos) {
			result.add(toRule(info.activityInfo.applicationInfo));
		}
		return result;
	}

	/**
	 * The active device administrator of the package, or null when it has none.
	 */
	public static ComponentName getDeviceAdminComponent(String packageName) {
		List<ComponentName> admins = ((DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE)).getActiveAdmins();
		if (admins != null) {
			for (ComponentName admin : admins) {
				if (admin.getPackageName().equals(packageName)) {
					return admin;
				}
			}
		}
		return null;
	}

	/**
	 * Asks the system installer to install the APK file.
	 */
	public static void installPackageFile(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentLauncher.startActivitySafely(intent);
	}

	/**
	 * Asks the system to uninstall the package; the user confirms.
	 */
	public static void uninstallApp(String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentLauncher.startActivitySafely(intent);
	}
}
