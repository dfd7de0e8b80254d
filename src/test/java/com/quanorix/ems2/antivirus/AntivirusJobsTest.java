package com.quanorix.ems2.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.AntivirusSettingsPage;
import unnamed.AntivirusUnresolvedThreats;
import unnamed.AntivirusWhiteList;
import unnamed.AppSetting;
import unnamed.AutomaticScansPage;
import unnamed.DetectionBase;
import unnamed.DetectionItem;
import unnamed.DownloadMonitor;
import unnamed.DownloadsMonitor;
import unnamed.IntentLauncher;
import unnamed.LicenseManager;
import unnamed.ModuleBus;
import unnamed.ProtectionState;
import unnamed.Question;
import unnamed.ScanLog;
import unnamed.ScanLogListPage;
import unnamed.ScanResultPage;
import unnamed.SettingsStore;
import unnamed.UnresolvedThreatsDb;
import unnamed.UpdaterModule2;
import unnamed.UsageAnswer;
import unnamed.VirusInfoDetail;

import standin.VendorServer;

/**
 * The antivirus jobs as the app runs them, behind a verified licence (Device.license) where the job
 * needs one.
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

	/** The scan button of the antivirus page, paused and resumed while the scan runs: the scan goes on to its end and the results page lists the EICAR app. */
	@Test
	public void s9_scanPausedAndResumedFindsEicarApp() throws Exception {
		installApp("com.example.eicar");
		Activity shown = antivirusPage();
		shown.findViewById(R.id.scan_button).performClick();
		// One main-looper task at a time: the scan's progress, with the app's live row, reaches the page before its end does.
		assertTrue(runUntil(() -> Device.texts(shown.findViewById(R.id.list_layout), R.id.file_name).contains("com.example.eicar"), 10));
		shown.findViewById(R.id.scan_button).performClick();
		assertEquals(Device.app().getString(R.string.antivirus_resume_scan), name(shown.findViewById(R.id.scan_button)));
		shown.findViewById(R.id.scan_button).performClick();
		assertEquals(Device.app().getString(R.string.antivirus_pause_scan), name(shown.findViewById(R.id.scan_button)));
		assertTrue(Device.await(() -> Device.page(shown) instanceof ScanResultPage, 10));
		assertEquals(List.of("com.example.eicar"), Device.texts(shown.findViewById(R.id.list_layout), R.id.file_name));
	}

	/** Without a licence the bus refuses the scan button's scan: once licensed, no scan report is there. */
	@Test
	public void scanRefusedWithoutLicence() {
		Activity main = Device.launchMain();
		main.findViewById(R.id.tile_antivirus).performClick();
		Device.launchNext().findViewById(R.id.scan_button).performClick();
		Device.idle();
		Device.license(LicenseManager.LicenseState.FREE);
		assertNull(scanReport());
	}

	/** A scan of the apps and the storage: the results page lists the EICAR file and app and counts every file scanned (two apps, one file); removing the file's row deletes it and leaves the app's row. */
	@Test
	public void s10_resultsListThreatsAndRemoveOne() throws Exception {
		installApp("com.example.eicar");
		File file = storageFile("eicar.com", EICAR);
		Activity shown = antivirusPage();
		shown.findViewById(R.id.scan_button).performClick();
		assertTrue(Device.await(() -> Device.page(shown) instanceof ScanResultPage, 10));
		ViewGroup list = shown.findViewById(R.id.list_layout);
		assertEquals(List.of("eicar.com", "com.example.eicar"), Device.texts(list, R.id.file_name));
		assertEquals("3", ((TextView) shown.findViewById(R.id.scanned_files)).getText().toString());
		list.getChildAt(0).performLongClick();
		Device.tapAction(shown, 2);
		Device.idle();
		assertFalse(file.exists());
		assertEquals(List.of("com.example.eicar"), Device.texts(list, R.id.file_name));
	}

	/** The Download folder's monitor, refreshed as a media mount does; Robolectric's file observer lacks close-write events, so the test hands the watcher the event: the on-access scan finds the file and opens the threat alert naming it. */
	@Test
	public void bg2_downloadedEicarFileRaisesAlert() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
		assertTrue(download.isDirectory() || download.mkdirs());
		Device.startCoreService();
		Device.license(LicenseManager.LicenseState.FREE);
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
			assertTrue(Device.await(() -> shadowOf(Device.app()).peekNextStartedActivity() != null, 10));
			Activity alert = Device.launchNext();
			assertEquals(eicar.getName(), ((TextView) alert.findViewById(R.id.file_name)).getText().toString());
		} finally { // the monitor is static: later tests must not watch this folder (each of Robolectric's watchers holds an inotify instance)
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			DownloadMonitor.refresh();
		}
	}

	/** A clean package to install, scanned even with real-time protection off: it is handed to the system's installer. */
	@Test
	public void bg3_cleanPackageScannedBeforeInstall() throws Exception {
		Device.startCoreService();
		Device.license(LicenseManager.LicenseState.FREE);
		SettingsStore.setSetting(AppSetting.antivirusRealTimeProtection, false);
		File apk = new File(Device.app().getFilesDir(), "clean.apk");
		assertTrue(apk.createNewFile());
		while (shadowOf(Device.app()).getNextStartedActivity() != null)
			;
		ModuleBus.sendCommandWithData(ModuleAddress.ON_ACCESS_ANTIVIRUS, CmdCode.ANTIVIRUS_SCAN_BEFORE_INSTALL, apk.getPath());
		assertTrue(Device.await(() -> shadowOf(Device.app()).peekNextStartedActivity() != null, 10));
		Intent install = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	/** The antivirus settings page: the configured update server is the release server; real-time protection off sets the antivirus status, LiveGrid on activates the cloud module, and the reopened page shows both as set. */
	@Test
	public void s19_settingsStayWhenReopened() throws Exception {
		GuiModuleNavigationPath path = GuiModuleNavigationPath.standalonePage(AntivirusSettingsPage.class);
		Activity page = Device.open(path, LicenseManager.LicenseState.FREE);
		assertFalse(checkBox(page, R.id.live_grid).isChecked());
		assertEquals(Device.app().getString(R.string.antivirus_release_update_server),
				((TextView) page.findViewById(R.id.db_update_server).findViewById(R.id.menu_item_status)).getText().toString());
		checkBox(page, R.id.real_time_protection).performClick();
		checkBox(page, R.id.live_grid).performClick();
		Device.idle();
		assertEquals(ProtectionState.ATTENTION_REQUIRED, ModuleBus.sendCommandTo(ModuleAddress.ANTIVIRUS, CmdCode.SETTINGS_ANTIVIRUS_STATUS).getResult());
		assertTrue(Device.await(() -> SettingsStore.getSetting(AppSetting.charonActive), 10));
		page = Device.open(path, LicenseManager.LicenseState.FREE);
		assertFalse(checkBox(page, R.id.real_time_protection).isChecked());
		assertTrue(checkBox(page, R.id.live_grid).isChecked());
	}

	/** Two ignored EICAR files on the ignored threats page: removing the first deletes its file and leaves the other's row, once. */
	@Test
	public void s15_ignoredThreatRemovedFromList() throws Exception {
		File first = storageFile("first.com", EICAR), second = storageFile("second.com", EICAR);
		for (File f : new File[] {first, second})
			SettingsStore.addListItem(AppSetting.antivirusIgnoreThreatsList, new DetectionItem("Eicar test file", f.getPath()));
		Activity page = Device.open(GuiModuleNavigationPath.standalonePage(AntivirusWhiteList.class), LicenseManager.LicenseState.FREE);
		ViewGroup list = page.findViewById(R.id.list_layout);
		assertEquals(List.of("first.com", "second.com"), Device.texts(list, R.id.file_name));
		list.getChildAt(0).performLongClick();
		Device.tapAction(page, 2);
		Device.idle();
		assertFalse(first.exists());
		assertEquals(List.of("second.com"), Device.texts(list, R.id.file_name));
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

	/** The update item of the antivirus page, with the update server setting on the stand-in, which serves a newer scanner module: it is installed, the page shows its version with the "updated" toast; a second update finds the latest version. */
	@Test
	public void s17_databaseUpdateInstallsNewerModule() throws Exception {
		try (VendorServer server = VendorServer.start()) {
			serveUpdate(server, "update.ver", "em025_32.dat 1491\n", "em025_32.dat", "1491 20240401\n");
			Activity shown = antivirusPage();
			Device.page(shown).onFragmentClicked(R.id.update_virus_db);
			String updated = Device.app().getString(R.string.antivirus_virus_db_has_been_successfully_updated);
			assertTrue(Device.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(updated), 10));
			TextView status = shown.findViewById(R.id.update_virus_db).findViewById(R.id.menu_item_status);
			assertEquals(Device.app().getString(R.string.common_version, "1491", Device.app().getString(R.string.antivirus_database_up_to_date)), status.getText().toString());
			Device.page(shown).onFragmentClicked(R.id.update_virus_db);
			String latest = Device.app().getString(R.string.antivirus_you_have_the_latest_version);
			assertTrue(Device.await(() -> latest.equals(ShadowToast.getTextOfLatestToast()), 10));
		}
	}

	/** An update server with no update list: the update item ends in the communication error and no check time is stored. */
	@Test
	public void databaseUpdateWithoutListIsCommunicationError() throws Exception {
		try (VendorServer server = VendorServer.start()) {
			serveUpdate(server);
			Activity shown = antivirusPage();
			Device.page(shown).onFragmentClicked(R.id.update_virus_db);
			String error = Device.app().getString(R.string.activation_communication_error_detail);
			assertTrue(Device.await(() -> error.equals(ShadowToast.getTextOfLatestToast()), 10));
			assertEquals(0L, (long) SettingsStore.getSetting(AppSetting.antivirusDatabaseLastCheck));
		}
	}

	/** Puts files (name, text, ...) in the update stand-in's folder and points the update server setting at it. */
	static void serveUpdate(VendorServer server, String... files) throws Exception {
		for (int i = 0; i < files.length; i += 2) {
			server.file("update").mkdirs();
			Files.writeString(server.file("update/" + files[i]).toPath(), files[i + 1]);
		}
		SettingsStore.setSetting(AppSetting.antivirusDbUpdateServer, server.url("/update"));
	}

	/** Two EICAR apps stored as unresolved by the scan on charger: the unresolved threats page lists both; quarantining the first moves its package away and the list keeps the other. */
	@Test
	public void s13_unresolvedThreatQuarantinedFromList() throws Exception {
		Device.startCoreService();
		File first = installApp("com.example.first"), second = installApp("com.example.second");
		chargerScan();
		assertTrue(Device.await(() -> unresolved(first) != null && unresolved(second) != null, 10));
		Activity page = Device.open(GuiModuleNavigationPath.standalonePage(AntivirusUnresolvedThreats.class), LicenseManager.LicenseState.FREE);
		ViewGroup list = page.findViewById(R.id.threats_list);
		assertEquals(List.of("com.example.first", "com.example.second"), Device.texts(list, R.id.file_name));
		list.getChildAt(0).performLongClick();
		Device.tapAction(page, 8);
		assertTrue(Device.await(() -> Device.texts(list, R.id.file_name).equals(List.of("com.example.second")), 10));
		assertFalse(first.exists());
		assertTrue(second.exists());
	}

	/** An installed app reported by the package monitor: it is scanned, stored as unresolved and the threat alert names it. */
	@Test
	public void bg1_installedEicarAppRaisesAlert() throws Exception {
		Device.startCoreService();
		Device.license(LicenseManager.LicenseState.FREE);
		File apk = installApp("com.example.eicar");
		while (shadowOf(Device.app()).getNextStartedActivity() != null)
			;
		ModuleBus.sendCommandWithData(ModuleAddress.PACKAGE_MONITOR, CmdCode.PACKAGE_MONITOR_PACKAGE_INSTALLED, "com.example.eicar");
		assertTrue(Device.await(() -> unresolved(apk) != null, 10));
		assertEquals("com.example.eicar", ((TextView) Device.launchNext().findViewById(R.id.file_name)).getText().toString());
	}

	/** The EULA's cloud hash request: the task runs the scanner's cloud maintenance (no server) and stores that the hashes are done. */
	@Test
	public void bg5_cloudHashesCalculated() throws Exception {
		Device.startCoreService();
		ModuleBus.sendCommandTo(ModuleAddress.CLOUD_MAINTENANCE, CmdCode.CALCULATE_CLOUD_HASHES);
		assertTrue(Device.await(() -> SettingsStore.getSetting(AppSetting.antivirusCloudHashesCalculated), 10));
	}

	/** LiveGrid on and a questionnaire submitted: once the phone is on Wi-Fi, the send the module scheduled posts the outbox file to the submission server and the outbox is empty. */
	@Test
	public void bg5_outboxSentToSubmissionServerOnWifi() throws Exception {
		try (VendorServer server = VendorServer.start()) {
			Activity page = Device.open(GuiModuleNavigationPath.standalonePage(AntivirusSettingsPage.class), LicenseManager.LicenseState.FREE);
			Device.configure("submissionUrl", server.url("/samples/"));
			checkBox(page, R.id.live_grid).performClick();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a debug build writes the export there
			ModuleBus.sendCommandWithData(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_SET_ANSWERS, new HashMap<>(Map.of(Question.AGE, new UsageAnswer(Question.AGE, 30))));
			ModuleBus.sendCommandTo(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_SUBMIT);
			File outbox = new File(Device.app().getFilesDir(), "charon");
			assertTrue(Device.await(() -> outbox.list() != null && outbox.list().length == 1, 10));
			ConnectivityManager network = Device.app().getSystemService(ConnectivityManager.class);
			shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			File sent = server.file("samples/muni_questionnaire_muni_questionnaire.json");
			assertTrue(Device.await(() -> sent.exists() && outbox.list().length == 0, 10));
			assertTrue(new String(Files.readAllBytes(sent.toPath())).contains("\"age\": 30"));
		}
	}

	/** Behind the licence the updater schedules its periodic update, overdue on a new install; the scheduler's alarm sends it, the stand-in's list has nothing newer, and the last check is stored. */
	@Test
	public void bf5_scheduledUpdateStoresLastCheck() throws Exception {
		try (VendorServer server = VendorServer.start()) {
			serveUpdate(server, "update.ver", "em025_32.dat 1490\n");
			Device.startCoreService();
			Device.license(LicenseManager.LicenseState.FREE);
			assertEquals(0L, (long) SettingsStore.getSetting(AppSetting.antivirusDatabaseLastCheck));
			long before = System.currentTimeMillis();
			Device.fireAlarms("com.quanorix.ems2.action.SCHEDULER_ALARM");
			assertTrue(Device.await(() -> SettingsStore.getSetting(AppSetting.antivirusDatabaseLastCheck) >= before, 10));
		}
	}

	/** Scans on charger run at most once a day: a second full-battery check after a finished scan starts none (the first scan's report stays). */
	@Test
	public void chargerScanAtMostOnceADay() throws Exception {
		Device.startCoreService();
		Device.license(LicenseManager.LicenseState.PREMIUM);
		installApp("com.example.eicar");
		chargerScan();
		assertTrue(Device.await(() -> ScanLog.create().getEntries().size() == 1, 10));
		Object report = scanReport();
		assertNotNull(report);
		ModuleBus.sendCommandTo(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK);
		assertSame(report, scanReport());
	}

	/** The on-demand module's scan report (null when no scan has left one), asked as the results page asks: the command has no side effect. */
	static Object scanReport() {
		return ModuleBus.sendCommandTo(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_GET_SCAN_REPORT).getResult();
	}

	/** The scan on charger writes its entry to the scan log; the scan logs page lists it as a scan on charger that found a threat. */
	@Test
	public void s16_scanLogListsChargerScan() throws Exception {
		Device.startCoreService();
		installApp("com.example.eicar");
		chargerScan();
		assertTrue(Device.await(() -> ScanLog.create().getEntries().size() == 1, 10));
		ViewGroup list = Device.open(GuiModuleNavigationPath.standalonePage(ScanLogListPage.class), LicenseManager.LicenseState.FREE).findViewById(R.id.list_layout);
		assertEquals(Device.app().getString(R.string.antivirus_scan_while_charging), ((TextView) list.getChildAt(0).findViewById(R.id.log_caption)).getText().toString());
		assertEquals(Device.app().getString(R.string.antivirus_threats_found, 1), ((TextView) list.getChildAt(0).findViewById(R.id.log_status)).getText().toString());
	}

	/** The real-time alert as the on-access scan opens it: it names the threat's file; its action (remove, the default) deletes the file. */
	@Test
	public void s12_threatAlertActionRemovesFile() throws Exception {
		Device.startCoreService();
		Device.license(LicenseManager.LicenseState.FREE);
		File file = storageFile("eicar.com", EICAR);
		IntentLauncher.showThreatDialog(new DetectionBase(file.getPath(), "Eicar test file"));
		Activity dialog = Device.launchNext();
		assertEquals(file.getName(), ((TextView) dialog.findViewById(R.id.file_name)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.file_path)).getText().toString().contains(file.getPath()));
		dialog.findViewById(R.id.action_button).performClick();
		Device.idle();
		assertTrue(dialog.isFinishing());
		assertFalse(file.exists());
	}

	/** The alert's "more info" opens the threat's detail page (after the first-run wizard); its remove button deletes the file. */
	@Test
	public void s11_threatDetailRemovesFile() throws Exception {
		Device.startCoreService();
		Device.license(LicenseManager.LicenseState.FREE);
		File file = storageFile("eicar.com", EICAR);
		IntentLauncher.showThreatDialog(new DetectionBase(file.getPath(), "Eicar test file"));
		Device.launchNext().findViewById(R.id.more_info_button).performClick();
		Activity shown;
		do {
			shown = Device.launchNext();
		} while (shown != null && !(shown instanceof PageActivity && Device.page(shown) instanceof VirusInfoDetail));
		assertTrue(((TextView) shown.findViewById(R.id.file_name)).getText().toString().contains(file.getName()));
		shown.findViewById(R.id.button_right).performClick();
		Device.idle();
		assertFalse(file.exists());
	}

	/** Two files in quarantine on the quarantine page: restoring one puts it back and the list shows the other once; deleting that one empties the list. */
	@Test
	public void s14_quarantineRestoreAndDelete() throws Exception {
		File first = storageFile("first.com", EICAR), second = storageFile("second.com", EICAR);
		Activity shown = antivirusPage();
		ModuleBus.sendCommandWithData(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_QUARANTINE_INSERT_LIST,
				new LinkedList<>(List.of(new DetectionBase(first.getPath(), "Eicar test file"), new DetectionBase(second.getPath(), "Eicar test file"))));
		assertTrue(Device.await(() -> !first.exists() && !second.exists(), 10));
		shown.findViewById(R.id.quarantine).performClick();
		ListView list = shown.findViewById(R.id.list_layout);
		assertTrue(Device.await(() -> quarantined(list).size() == 2, 10));
		List<String> names = quarantined(list);
		assertEquals(List.of("first.com", "second.com"), names.stream().sorted().toList());
		File restored = new File(first.getParent(), names.get(0)), deleted = new File(first.getParent(), names.get(1));
		selectRow(list, 0);
		Device.tapAction(shown, 256);
		assertTrue(Device.await(() -> restored.exists() && quarantined(list).equals(List.of(deleted.getName())), 10));
		selectRow(list, 0);
		Device.tapAction(shown, 2);
		assertTrue(Device.await(() -> quarantined(list).isEmpty(), 10));
		assertFalse(deleted.exists());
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

	/** The antivirus page as the user opens it from the main screen, behind a FREE licence. */
	static Activity antivirusPage() {
		Activity main = Device.launchMain();
		Device.license(LicenseManager.LicenseState.FREE);
		main.findViewById(R.id.tile_antivirus).performClick();
		return Device.launchNext();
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

	/** Runs the main looper one task at a time until the condition holds (at most the given seconds). */
	static boolean runUntil(BooleanSupplier done, int seconds) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end;)
			if (!main.isIdle())
				main.runOneTask();
			else
				Thread.sleep(20);
		return done.getAsBoolean();
	}

	/** The names of the files the rows of the quarantine list show, in order, as the list's adapter binds them. */
	static List<String> quarantined(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView file = list.getAdapter().getView(i, null, list).findViewById(R.id.quarantine_item_file);
			if (file != null)
				names.add(new File(file.getText().toString()).getName());
		}
		return names;
	}

	/** Long-presses the given row of a list view. */
	static void selectRow(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
	}

	static String name(View menuItem) {
		return ((TextView) menuItem.findViewById(R.id.menu_item_name)).getText().toString();
	}

	static CheckBox checkBox(Activity page, int item) {
		return page.findViewById(item).findViewById(R.id.menu_item_enabled);
	}

	/** Writes a file with the given text on mounted storage. */
	static File storageFile(String name, String text) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), name);
		assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("US-ASCII"));
		}
		return file;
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
