package com.quanorix.ems2.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.androidapi.ussd.SecureDialer;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.CoreService;
import com.quanorix.ems2.gui.ExternalActionsActivity;

import android.os.Messenger;

import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.common.RemoteCmdCode;
import com.quanorix.ems2.common.RemoteModuleAddress;
import com.quanorix.ems2.core.remote.RemoteService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.*;

/** The shell's jobs without a screen: start-up, services, broadcast plumbing, scheduler, dialer, import. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the same sandbox as StartTest: the native library loads into one class loader only
public class ShellServiceJobsTest {

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void ba1_startInitialisesModulesThenAsyncStepsWithCoreService() {
        // The pipeline init ran: the global status module answers on the bus.
        assertNotNull(ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.GET_GLOBAL_STATUS_MODULE).getResult());
        Device.startCoreService();
        // The async init ran once the core service came up: the rating module set its first prompt time.
        long prompt = SettingsStore.getSetting(AppSetting.appStoreRatingTime);
        assertTrue(prompt > System.currentTimeMillis());
    }

    @Test
    public void ba2_recoveryProcessStartsOnlyTheRepairModules() {
        android.app.ActivityManager am = (android.app.ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> main = new java.util.ArrayList<>(am.getRunningAppProcesses());
        shadowOf(am).setProcesses(java.util.Collections.singletonList(new android.app.ActivityManager.RunningAppProcessInfo(
                "com.quanorix.ems2.recoveryActivity", android.os.Process.myPid(), null)));
        try {
            Device.app().onCreate();
            assertTrue(ProcessUtils.isRecoveryActivity());
            assertEquals(Boolean.FALSE, ModuleBus.sendCommandTo(ModuleAddress.PASSWORD_PROTECTION, CmdCode.SETTINGS_PASSWORD_SET).getResult());
            Activity repair = Robolectric.buildActivity(com.quanorix.ems2.gui.RecoveryActivity.class, new Intent()).setup().get();
            repair.findViewById(R.id.menu_item_uninstall).performClick();
            Device.idle();
            assertTrue(Device.page(repair) instanceof UninstallQuestionnairePage);
        } finally {
            shadowOf(am).setProcesses(main);
        }
    }

    @Test
    public void ba3_otherProcessesStartNoModulesAndOnlyTheMainOneReloadsLanguage() {
        SettingsStore.setSetting(AppSetting.applicationLanguage, "de");
        Device.app().onConfigurationChanged(new android.content.res.Configuration());
        assertEquals("de", Device.app().getResources().getConfiguration().locale.getLanguage());
        ModuleInitializer init = ModuleRegistry.getModule(ModuleInitializer.class);
        android.app.ActivityManager am = (android.app.ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> main = new java.util.ArrayList<>(am.getRunningAppProcesses());
        try {
            // The browser's init class is absent: it is skipped; neither process starts the modules.
            for (String process : new String[] {"com.quanorix.securebrowser", "com.quanorix.ems2.packageMonitorReceiver"}) {
                shadowOf(am).setProcesses(java.util.Collections.singletonList(new android.app.ActivityManager.RunningAppProcessInfo(
                        process, android.os.Process.myPid(), null)));
                Device.app().onCreate();
                assertSame(init, ModuleRegistry.getModule(ModuleInitializer.class));
            }
        } finally {
            shadowOf(am).setProcesses(main);
        }
        // Only the main process reloads the language on a configuration change.
        SettingsStore.setSetting(AppSetting.applicationLanguage, "sk");
        Device.app().onConfigurationChanged(new android.content.res.Configuration());
        assertEquals("de", Device.app().getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void bb1_coreServiceGoesForegroundOnRequestAndSchedulesItsRestart() {
        Device.startCoreService();
        CoreService service = ModuleRegistry.getModule(CoreService.class);
        assertNull(shadowOf(service).getLastForegroundNotification());
        Notification permanent = new Notification();
        CoreService.requestUpdateForegroundMode(7, permanent);
        Intent request;
        while (!(request = shadowOf(Device.app()).getNextStartedService()).hasExtra("PERMANENT_NOTIFICATION_ID")) { }
        assertEquals(Service.START_STICKY, service.onStartCommand(request, 0, 2));
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        service.onTaskRemoved(new Intent());
        ShadowAlarmManager.ScheduledAlarm restart = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, restart.getType());
        assertEquals(SystemClock.elapsedRealtime() + 2000, restart.getTriggerAtMs());
        assertEquals(CoreService.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bb2_remoteChannelExchangesMessengersAndTakesPackageEvents() throws Exception {
        Device.startCoreService();
        Device.license(LicenseManager.LicenseState.FREE);
        SettingsStore.addListItem(AppSetting.antivirusIgnoreThreatsList, new DetectionItem("raw", "Android/Test", "Gone", "com.example.gone"));
        RemoteService2 api = RemoteService2.Stub.asInterface(Robolectric.buildService(RemoteService.class).create().get().onBind(new Intent()));
        RemoteChannel client = new RemoteChannel(null, null, Device.app());
        // The binder call waits for the service's main-thread handler: it runs on a worker, as a binder thread would.
        FutureTask<Messenger> exchange = new FutureTask<>(() -> api.exchangeMessenger(client.getLocalMessenger()));
        new Thread(exchange).start();
        for (int i = 0; i < 200 && !exchange.isDone(); i++) {
            Thread.sleep(10);
            Device.idle();
        }
        Messenger server = exchange.get(1, TimeUnit.SECONDS);
        assertNotNull(server);
        client.setRemoteMessenger(server);
        assertTrue(client.send(RemoteModuleAddress.PACKAGE_MONITOR, RemoteCmdCode.PACKAGE_REMOVED, "com.example.gone"));
        Device.idle();
        // PACKAGE_MONITOR turns it into SYSTEM_BROADCAST_APPLICATION_UNINSTALLED: the ignored threat of the removed app goes.
        assertTrue(SettingsStore.getListSetting(AppSetting.antivirusIgnoreThreatsList).isEmpty());
    }

    @Test
    public void bc1_bc2_schedulerAlarmReachesCoreReceiverAndSendsDueCommand() {
        Device.startCoreService();
        CommandEvent due = new CommandEvent(ModuleAddress.GLOBAL_STATUS, CmdCode.GET_GLOBAL_STATUS_MODULE);
        ModuleRegistry.getModule(CommandScheduler.class).schedule(due, System.currentTimeMillis() - 1, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.quanorix.ems2.action.SCHEDULER_ALARM", fired.getAction());
        assertNull(due.getResult());
        Device.app().sendBroadcast(fired);
        Device.idle();
        assertNotNull(due.getResult());
    }

    @Test
    public void bc2_wifiOnlyCommandIsNotSentOnMobileData() {
        Device.startCoreService();
        assertTrue(shadowOf(Device.app()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
        assertFalse(NetworkUtils.isWifiConnected());
        CommandEvent wifiOnly = new CommandEvent(ModuleAddress.GLOBAL_STATUS, CmdCode.GET_GLOBAL_STATUS_MODULE);
        CommandEvent anyNetwork = new CommandEvent(ModuleAddress.GLOBAL_STATUS, CmdCode.GET_GLOBAL_STATUS_MODULE);
        CommandScheduler scheduler = ModuleRegistry.getModule(CommandScheduler.class);
        scheduler.scheduleAt(wifiOnly, System.currentTimeMillis() - 1, 4, false);
        scheduler.scheduleAt(anyNetwork, System.currentTimeMillis() - 1, 2, false);
        Device.app().sendBroadcast(shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent());
        Device.idle();
        assertNull(wifiOnly.getResult());
        assertNotNull(anyNetwork.getResult());
    }

    /** A DIAL intent for the number, which the phone's dialer (com.example.dialer) takes. */
    static Intent dialer(String number) {
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "com.example.dialer.Dial";
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        return dial;
    }

    @Test
    public void bj1_ussdLinkAsksBeforeDialingWithTheDialer() {
        Intent dial = dialer("tel:*100%23");
        // A tel: link the user taps reaches the secure dialer through its manifest entry.
        Intent link = new Intent(Intent.ACTION_VIEW, dial.getData()).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo entry = Device.app().getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(SecureDialer.class.getName(), entry.name);
        SecureDialer activity = Robolectric.buildActivity(SecureDialer.class, link.setClassName(entry.packageName, entry.name)).setup().get();
        assertFalse(activity.isFinishing());
        assertTrue(((TextView) activity.findViewById(R.id.ussd_threat_found)).getText().toString().contains("*100#"));
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        activity.findViewById(R.id.yes_button).performClick();
        // The dial goes to the one dialer that takes DIAL, not back to the secure dialer.
        Intent started = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(dial.getData(), started.getData());
        assertEquals("com.example.dialer.Dial", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bj1_plainNumberIsDialedAtOnce() {
        Intent dial = dialer("tel:5551234");
        SecureDialer activity = Robolectric.buildActivity(SecureDialer.class, new Intent(Intent.ACTION_VIEW, dial.getData())).setup().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals(dial.getData(), started.getData());
    }

    @Test
    public void bj3_importOfANonSettingsFileEndsTheImportActivity() throws Exception {
        Device.startCoreService();
        File notes = new File(Device.app().getCacheDir(), "notes.txt");
        assertTrue(notes.createNewFile());
        Activity importer = Robolectric.buildActivity(ExternalActionsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(notes))).setup().get();
        for (int i = 0; i < 200 && !importer.isFinishing(); i++) {
            Thread.sleep(10);
            Device.idle();
        }
        assertTrue(importer.isFinishing());
    }

    /** BJ3: a settings file (.ems) opened in the app is imported: its settings apply and the success toast shows. */
    @Test
    public void bj3_settingsFileImported() throws Exception {
        Device.startCoreService();
        File file = new File(Device.app().getCacheDir(), "backup.ems");
        Files.write(file.toPath(), "<?xml version='1.0' encoding='utf-8' standalone='yes' ?><map><boolean name=\"ANTISPAM_ACTIVE\" value=\"true\" /></map>".getBytes());
        assertFalse(SettingsStore.getSetting(AppSetting.antispamActive));
        Activity importer = Robolectric.buildActivity(ExternalActionsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        assertTrue(Device.await(() -> SettingsStore.getSetting(AppSetting.antispamActive), 10));
        assertEquals(Device.app().getString(R.string.importing_successful_detail), ShadowToast.getTextOfLatestToast());
        assertTrue(importer.isFinishing());
    }
}
