package com.quanorix.ems2.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.FileObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.FragmentActivity;

import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.AntivirusMainPage;
import unnamed.AntivirusSettingsPage;
import unnamed.AntivirusUnresolvedThreats;
import unnamed.AppSetting;
import unnamed.BasePage;
import unnamed.DetectionBase;
import unnamed.DetectionItem;
import unnamed.DownloadMonitor;
import unnamed.DownloadsMonitor;
import unnamed.ProtectionState;
import unnamed.QuarantinePage;
import unnamed.ReplyEvent;
import unnamed.AutomaticScansPage;
import unnamed.IntentLauncher;
import unnamed.ModuleBus;
import unnamed.ScanDetailEntry;
import unnamed.ScanLog;
import unnamed.ScanLogListPage;
import unnamed.SettingsStore;
import unnamed.UnresolvedThreatsDb;
import unnamed.UpdaterModule2;
import unnamed.VirusInfoDetail;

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
		chargerScan();
		assertTrue(Device.await(() -> unresolved(apk) != null, 10));
	}

	/** The scan button of the antivirus page: without a licence the bus refuses the scan, so no scan starts. */
	@Test
	public void s9_onDemandScanNeedsLicence() throws Exception {
		installApp("com.example.eicar");
		Activity main = Device.launchMain();
		main.findViewById(R.id.tile_antivirus).performClick();
		BasePage page = Device.page(Device.launchNext());
		assertTrue(page instanceof AntivirusMainPage);
		page.onFragmentClicked(R.id.scan_button);
		Device.idle();
		assertEquals(0, scanState());
		assertNull(ModuleBus.sendCommandTo(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_GET_SCAN_REPORT).getResult());
	}

	/** A finished scan as the antivirus page takes it: it opens the results page, whose report request the bus refuses without a licence, so it goes straight back to a new antivirus page. */
	@Test
	public void s10_scanResultsNeedLicence() {
		Activity main = Device.launchMain();
		main.findViewById(R.id.tile_antivirus).performClick();
		Activity shown = Device.launchNext();
		BasePage page = Device.page(shown);
		((AntivirusMainPage) page).onReplyReceived(new ReplyEvent(ReplyCmdCode.ANTIVIRUS_SCAN_FINISHED));
		Device.idle();
		assertTrue(Device.page(shown) instanceof AntivirusMainPage);
		assertNotSame(page, Device.page(shown));
		assertFalse(shown.isFinishing());
	}

	/** The Download folder's monitor, refreshed as a media mount does; Robolectric's file observer lacks close-write events, so the test hands the watcher the event: the file goes to the on-access scan, which the bus refuses without a licence, so no threat alert opens. */
	@Test
	public void bg2_downloadedFileScanNeedsLicence() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		assertTrue(download.isDirectory() || download.mkdirs());
		Device.startCoreService();
		DownloadMonitor.refresh();
		while (shadowOf(Device.app()).getNextStartedActivity() != null)
			;
		File eicar = new File(download, "eicar.com");
		try (FileOutputStream out = new FileOutputStream(eicar)) {
			out.write(EICAR.getBytes("US-ASCII"));
		}
		java.lang.reflect.Field monitor = DownloadMonitor.class.getDeclaredField("monitor"), observers = DownloadsMonitor.class.getDeclaredField("observers");
		monitor.setAccessible(true);
		observers.setAccessible(true);
		try {
			java.util.List<?> watchers = (java.util.List<?>) observers.get(monitor.get(null));
			assertEquals(1, watchers.size());
			((FileObserver) watchers.get(0)).onEvent(FileObserver.CLOSE_WRITE, eicar.getName());
			Thread.sleep(500);
			Device.idle();
			assertNull(shadowOf(Device.app()).getNextStartedActivity());
			assertTrue(eicar.exists());
		} finally { // the monitor is static: later tests must not watch this folder (each of Robolectric's watchers holds an inotify instance)
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			DownloadMonitor.refresh();
		}
	}

	/** A package to install, scanned even with real-time protection off: the bus refuses the scan without a licence, so it is neither reported clean nor installed. */
	@Test
	public void bg3_scanBeforeInstallNeedsLicence() throws Exception {
		Device.startCoreService();
		SettingsStore.setSetting(AppSetting.antivirusRealTimeProtection, false);
		File apk = new File(Device.app().getFilesDir(), "clean.apk");
		assertTrue(apk.createNewFile());
		while (shadowOf(Device.app()).getNextStartedActivity() != null)
			;
		ModuleBus.sendCommandWithData(ModuleAddress.ON_ACCESS_ANTIVIRUS, CmdCode.ANTIVIRUS_SCAN_BEFORE_INSTALL, apk.getPath());
		Thread.sleep(500);
		Device.idle();
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(Device.app()).getNextStartedActivity());
	}

	/** The antivirus settings page: the real-time protection toggle sets the antivirus status, the LiveGrid toggle (de)activates the cloud module, which stores its state. */
	@Test
	public void s19_settingsPageTogglesProtection() throws Exception {
		Activity page = open(AntivirusSettingsPage.class);
		boolean liveGrid = SettingsStore.getSetting(AppSetting.charonActive);
		boolean realTime = SettingsStore.getSetting(AppSetting.antivirusRealTimeProtection);
		page.findViewById(R.id.real_time_protection).findViewById(R.id.menu_item_enabled).performClick();
		page.findViewById(R.id.live_grid).findViewById(R.id.menu_item_enabled).performClick();
		Device.idle();
		assertEquals(!realTime, SettingsStore.getSetting(AppSetting.antivirusRealTimeProtection));
		assertEquals(realTime ? ProtectionState.ATTENTION_REQUIRED : ProtectionState.MAXIMUM_PROTECTION, ModuleBus.sendCommandTo(ModuleAddress.ANTIVIRUS, CmdCode.SETTINGS_ANTIVIRUS_STATUS).getResult());
		assertTrue(Device.await(() -> SettingsStore.getSetting(AppSetting.charonActive) != liveGrid, 10));
	}

	/** An ignored threat is left out of the scan's unresolved threats; the others are stored. */
	@Test
	public void s15_ignoredThreatIsNotStored() throws Exception {
		Device.startCoreService();
		File ignored = installApp("com.example.ignored"), other = installApp("com.example.other");
		assertEquals(0, SettingsStore.addListItem(AppSetting.antivirusIgnoreThreatsList, new DetectionItem("Eicar test file", ignored.getPath())));
		chargerScan();
		assertTrue(Device.await(() -> unresolved(other) != null, 10));
		assertNull(unresolved(ignored));
	}

	/** The update item of the antivirus page shows the update as running, but without a licence the bus refuses it: nothing is checked. */
	@Test
	public void s17_databaseUpdateNeedsLicence() {
		Activity main = Device.launchMain();
		main.findViewById(R.id.tile_antivirus).performClick();
		Activity shown = Device.launchNext();
		Device.page(shown).onFragmentClicked(R.id.update_virus_db);
		Device.idle();
		TextView status = shown.findViewById(R.id.update_virus_db).findViewById(R.id.menu_item_status);
		assertEquals(Device.app().getString(R.string.antivirus_updating), status.getText().toString());
		assertEquals(0L, (long) SettingsStore.getSetting(AppSetting.antivirusDatabaseLastCheck));
	}

	/** A threat stored by the scan on charger: the unresolved threats page can't list it without a licence (the bus refuses the list). */
	@Test
	public void s13_unresolvedThreatsNeedLicence() throws Exception {
		Device.startCoreService();
		File apk = installApp("com.example.eicar");
		chargerScan();
		assertTrue(Device.await(() -> unresolved(apk) != null, 10));
		Activity page = open(AntivirusUnresolvedThreats.class);
		ViewGroup list = page.findViewById(R.id.threats_list);
		assertEquals(1, list.getChildCount());
		assertEquals(Device.app().getString(R.string.status_list_is_empty), ((TextView) list.getChildAt(0)).getText().toString());
	}

	/** An installed app reported by the package monitor: without a licence the bus refuses the install broadcast, so it isn't scanned. */
	@Test
	public void bg1_installedPackageScanNeedsLicence() throws Exception {
		Device.startCoreService();
		File apk = installApp("com.example.eicar");
		ModuleBus.sendCommandWithData(ModuleAddress.PACKAGE_MONITOR, CmdCode.PACKAGE_MONITOR_PACKAGE_INSTALLED, "com.example.eicar");
		Device.idle();
		assertNull(shadowOf(Device.app()).getNextStartedActivity());
		assertNull(unresolved(apk));
	}

	/** The EULA's cloud hash request: the task runs the scanner's cloud maintenance (no server) and stores that the hashes are done. */
	@Test
	public void bg5_cloudHashesCalculated() throws Exception {
		Device.startCoreService();
		ModuleBus.sendCommandTo(ModuleAddress.CLOUD_MAINTENANCE, CmdCode.CALCULATE_CLOUD_HASHES);
		assertTrue(Device.await(() -> SettingsStore.getSetting(AppSetting.antivirusCloudHashesCalculated), 10));
	}

	/** A main activity visit with an overdue database: without a licence the updater runs no update (no crash lock, no last check). */
	@Test
	public void bf5_overdueUpdateNeedsLicence() {
		Device.launchMain();
		assertFalse(new File(UpdaterModule2.updateLockPath).exists());
		assertEquals(0L, (long) SettingsStore.getSetting(AppSetting.antivirusDatabaseLastCheck));
	}

	/** Scans on charger run at most once a day: a second full-battery check after a finished scan starts none. */
	@Test
	public void chargerScanAtMostOnceADay() throws Exception {
		Device.startCoreService();
		installApp("com.example.eicar");
		chargerScan();
		assertTrue(Device.await(() -> scanState() == 3, 10));
		ModuleBus.sendCommandTo(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK);
		assertEquals(3, scanState());
	}

	/** The on-demand module's state: 0 idle, 1 scanning, 2 paused, 3 finished with a report. */
	static int scanState() {
		return (Integer) ModuleBus.sendCommandTo(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.UI_CHANNEL_INIT).getResult();
	}

	/** The scan on charger writes its entry to the scan log; the scan logs page can't list it without a licence (the bus refuses it). */
	@Test
	public void s16_scanLogNeedsLicence() throws Exception {
		Device.startCoreService();
		installApp("com.example.eicar");
		chargerScan();
		assertTrue(Device.await(() -> ScanLog.create().getEntries().size() == 1, 10));
		assertTrue(ScanLog.create().getEntries().getFirst() instanceof ScanDetailEntry);
		ViewGroup list = open(ScanLogListPage.class).findViewById(R.id.list_layout);
		assertEquals(1, list.getChildCount());
		assertEquals(Device.app().getString(R.string.status_list_is_empty), ((TextView) list.getChildAt(0)).getText().toString());
	}

	/** The real-time alert as the on-access scan opens it: it names the threat's file; its action is refused without a licence, so the file stays. */
	@Test
	public void s12_threatAlertActionNeedsLicence() throws Exception {
		Device.startCoreService();
		File apk = installApp("com.example.eicar");
		IntentLauncher.showThreatDialog(new DetectionBase(apk.getPath(), "Eicar test file"));
		Activity dialog = Device.launchNext();
		assertEquals(apk.getName(), ((TextView) dialog.findViewById(R.id.file_name)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.file_path)).getText().toString().contains(apk.getPath()));
		dialog.findViewById(R.id.action_button).performClick();
		Device.idle();
		assertTrue(dialog.isFinishing());
		assertTrue(apk.exists());
	}

	/** The alert's "more info" opens the threat's detail page (after the first-run wizard); its remove button is refused without a licence, so the file stays. */
	@Test
	public void s11_threatDetailRemoveNeedsLicence() throws Exception {
		Device.startCoreService();
		File apk = installApp("com.example.eicar");
		IntentLauncher.showThreatDialog(new DetectionBase(apk.getPath(), "Eicar test file"));
		Device.launchNext().findViewById(R.id.more_info_button).performClick();
		Activity shown;
		do {
			shown = Device.launchNext();
		} while (shown != null && !(shown instanceof PageActivity && Device.page(shown) instanceof VirusInfoDetail));
		assertTrue(((TextView) shown.findViewById(R.id.file_name)).getText().toString().contains(apk.getName()));
		shown.findViewById(R.id.button_right).performClick();
		Device.idle();
		assertTrue(apk.exists());
	}

	/** The quarantine page asks for its items; without a licence the bus refuses, so the list keeps loading. */
	@Test
	public void s14_quarantineNeedsLicence() {
		Activity page = open(QuarantinePage.class);
		ViewGroup list = page.findViewById(R.id.list_layout);
		assertEquals(View.VISIBLE, ((View) list.getChildAt(list.getChildCount() - 1)).getVisibility());
		assertTrue(list.getChildAt(list.getChildCount() - 1) instanceof ProgressBar);
	}

	/** The automatic scans page: scheduled scans on, today's day off: the wake-up alarm is set for 12:00 on a later day. */
	@Test
	public void s18_scheduledScanSetsWakeUpAlarm() {
		Activity page = open(AutomaticScansPage.class);
		page.findViewById(R.id.schedule_settings).findViewById(R.id.menu_item_enabled).performClick();
		Calendar now = Calendar.getInstance();
		for (int id : new int[] {R.id.day_0, R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6}) {
			TextView day = page.findViewById(id);
			if (day.getText().toString().equals(String.format(Locale.US, "%ta", now)))
				day.performClick();
		}
		Device.idle();
		assertTrue(SettingsStore.getSetting(AppSetting.antivirusActiveScheduledScan));
		assertEquals(127 & ~(1 << (now.get(Calendar.DAY_OF_WEEK) - 1)), (int) SettingsStore.getSetting(AppSetting.antivirusScheduledScanDays));
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(wakeUpAlarm());
		assertEquals(12 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
		assertTrue(at.get(Calendar.DAY_OF_WEEK) != now.get(Calendar.DAY_OF_WEEK) && at.getTimeInMillis() - now.getTimeInMillis() < 48 * 3600000L);
	}

	/** The time of the scheduler's wake-up alarm. */
	static long wakeUpAlarm() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if ("com.quanorix.ems2.action.SCHEDULER_WAKE_UP".equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
				return alarm.getTriggerAtMs();
		return -1;
	}

	/** Opens a page the way the app does and returns the activity that shows it. */
	static Activity open(Class<?> page) {
		Device.launchMain();
		while (shadowOf(Device.app()).getNextStartedActivity() != null)
			;
		IntentLauncher.openModulePageWithWizards(GuiModuleNavigationPath.standalonePage(page), true);
		Device.launchNext();
		return Device.launchNext();
	}

	/** A full battery with quick scans on charger on: the battery module's regular check. */
	static void chargerScan() {
		Device.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 100).putExtra(BatteryManager.EXTRA_SCALE, 100));
		SettingsStore.setSetting(AppSetting.scannerLevelAutomaticScans, 0);
		SettingsStore.setSetting(AppSetting.antivirusScanWhileCharging, true);
		ModuleBus.sendCommandTo(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK);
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
}
