package com.quanorix.ems2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quanorix.ems2.Device;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSetting;
import unnamed.CrashInitializer;
import unnamed.Logger;
import unnamed.ModuleBus;
import unnamed.SettingsStore;

/** Jobs without a screen: the daily refresh (BF1), native crashes (BK1), exceptions and events to analytics (BK2, BK3). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /** Hits recorded by the current app's tracker with the given id (the analytics module makes 4 trackers). */
    static List<Map<String, String>> hits(String trackingId) {
        List<Tracker> trackers = GoogleAnalytics.getInstance(Device.app()).getTrackers();
        List<Map<String, String>> found = new ArrayList<>();
        for (Tracker tracker : trackers.subList(Math.max(0, trackers.size() - 4), trackers.size())) {
            for (Map<String, String> hit : tracker.getHits()) {
                if (trackingId.equals(hit.get("&tid"))) {
                    found.add(hit);
                }
            }
        }
        return found;
    }

    static long count(String trackingId, String key, String value) {
        return hits(trackingId).stream().filter(h -> h.get(key) != null && h.get(key).startsWith(value)).count();
    }

    static long exceptions(String prefix, String text) {
        return hits("UA-0000000-2").stream().map(h -> h.get("&exd"))
                .filter(d -> d != null && d.startsWith(prefix) && d.contains(text)).count();
    }

    /** The native library's crash callback, as the native handler calls it. */
    static void nativeCrash() throws Exception {
        Method report = NativeCrashHandler.class.getDeclaredMethod("makeCrashReport", String.class, int.class);
        report.setAccessible(true);
        report.invoke(null, "#00 pc 00001234 libess.so", 11);
    }

    /** The first daily refresh runs once the core service started; its listeners act on it (analytics clears a stale deep-link mark). */
    @Test
    public void bf1_dailyRefreshReachesListeners() throws Exception {
        SettingsStore.setSetting(AppSetting.analyticsAppVisitViaAdwordsDeepLink, System.currentTimeMillis() - 2 * 86400000L);
        Device.startCoreService();
        assertTrue(Device.await(() -> SettingsStore.getSetting(AppSetting.globalLastPeriodicRefresh) > 0, 5));
        assertEquals(0L, (long) SettingsStore.getSetting(AppSetting.analyticsAppVisitViaAdwordsDeepLink));
    }

    /** Two native crashes within a minute, each ending a run: the next start clears the lock and module files. */
    @Test
    public void bk1_nativeCrashLoopCleansUpOnNextStart() throws Exception {
        Device.startCoreService();
        File lock = new File(Device.app().getFilesDir(), "nativecrash.lock");
        File module = new File(Device.app().getFilesDir(), "em000.dat");
        assertTrue(module.createNewFile());
        new CrashInitializer().isEnabled();
        nativeCrash();
        assertTrue(lock.exists());
        new CrashInitializer().isEnabled();
        nativeCrash();
        assertEquals(2, NativeCrashHandler.getCrashLogs().size());
        assertTrue(module.exists());
        new CrashInitializer().isEnabled();
        assertFalse(lock.exists());
        assertFalse(module.exists());
    }

    /** A single crash is no crash loop: the module files stay. */
    @Test
    public void singleNativeCrashKeepsModuleFiles() throws Exception {
        Device.startCoreService();
        File module = new File(Device.app().getFilesDir(), "em000.dat");
        assertTrue(module.createNewFile());
        new CrashInitializer().isEnabled();
        nativeCrash();
        new CrashInitializer().isEnabled();
        assertTrue(module.exists());
    }

    /** In a release build, logged errors go to the exception tracker; entries marked 0x40 don't. */
    @Test
    public void bk2_exceptionsReachAnalytics() throws Exception {
        Device.app().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        ModuleBus.sendCommandTo(ModuleAddress.ANALYTICS, CmdCode.BROADCAST_ALL_PIPELINE_MODULES_INIT);
        try {
            Logger.log(16 | 64, BackgroundJobsTest.class, "not for analytics");
            Logger.log(16, BackgroundJobsTest.class, "scan failed", new IllegalStateException("boom"));
            assertTrue(Device.await(() -> exceptions("Java", "boom") == 1, 5));
            assertEquals(0, exceptions("", "not for analytics"));
        } finally {
            Logger.setTracker(null);
        }
    }

    /** The first start tracks a unique installation once (a later start doesn't repeat it); a deep-link visit is tracked as well. */
    @Test
    public void bk3_uniqueInstallationTrackedOnce() throws Exception {
        Device.startCoreService();
        assertTrue(Device.await(() -> count("UA-0000000-4", "&ea", "New unique installation") == 1, 5));
        ModuleBus.sendCommandTo(ModuleAddress.ANALYTICS, CmdCode.BROADCAST_ALL_PIPELINE_MODULES_INIT);
        ModuleBus.sendCommandTo(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_APP_VISIT_VIA_ADWORDS_DEEP_LINK);
        assertTrue(Device.await(() -> count("UA-0000000-4", "&ea", "App visit via adwords deep link") == 1, 5));
        assertEquals(1, count("UA-0000000-4", "&ea", "New unique installation"));
    }
}
