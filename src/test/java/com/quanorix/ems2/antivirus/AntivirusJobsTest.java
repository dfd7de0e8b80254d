package com.quanorix.ems2.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSetting;
import unnamed.ModuleBus;
import unnamed.SettingsStore;
import unnamed.UnresolvedThreatsDb;

/**
 * The antivirus jobs as the app runs them. The native stand-in refuses every licence, so the app is
 * never activated: the bus refuses the antivirus commands that need a licence, and only the paths the
 * code lets through without one run to the scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusJobsTest {

	static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	/** A full battery with scans on charger on: the charge check starts a scan that stores the EICAR app as unresolved. */
	@Test
	public void bg4_fullBatteryScanFindsEicarApp() throws Exception {
		Device.startCoreService();
		File apk = installApp("com.example.eicar");
		Device.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
		SettingsStore.setSetting(AppSetting.scannerLevelAutomaticScans, 0);
		SettingsStore.setSetting(AppSetting.antivirusScanWhileCharging, true);
		ModuleBus.sendCommandTo(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK);
		assertTrue(waitFor(() -> unresolved(apk) != null));
	}

	/** The stored unresolved threat of the file, or null. */
	static Object unresolved(File file) {
		UnresolvedThreatsDb db = UnresolvedThreatsDb.getInstance();
		db.open2();
		return db.findByPath(file.getPath());
	}

	/** Writes an app package holding the EICAR string into the app's storage and installs it. */
	static File installApp(String pkg) throws Exception {
		File apk = new File(Device.app().getFilesDir(), pkg + ".apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			out.write(EICAR.getBytes("US-ASCII"));
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(Device.app().getPackageManager()).installPackage(info);
		return apk;
	}

	/** Runs the main looper, letting the app's task threads work, until the condition holds (at most 10 s). */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Device.idle();
			Thread.sleep(50);
		}
		return done.getAsBoolean();
	}
}
