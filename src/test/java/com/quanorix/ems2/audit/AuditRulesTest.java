package com.quanorix.ems2.audit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.provider.Settings;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.*;

/** What the device audit (S43) counts as an issue, read through the status its pages ask for, and what the app audit (S44) stores per app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartTest's sandbox: the native library loads in one sandbox per JVM
public class AuditRulesTest {

    static FeatureStatus status(DeviceAuditFeatureType type) {
        return (FeatureStatus) ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_AUDIT, CmdCode.AUDIT_GET_FEATURE_STATUS, type).getResult();
    }

    @Test
    public void openWifiIsAnIssueAndProtectedWifiIsNot() {
        WifiManager wifi = Device.app().getSystemService(WifiManager.class);
        assertFalse(status(DeviceAuditFeatureType.WIFI_CONNECTION).isProblem());
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Cafe\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.networkId = wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setNetworkId(config.networkId);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(Device.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiStatus open = (WifiStatus) status(DeviceAuditFeatureType.WIFI_CONNECTION);
        assertEquals(WifiStatus.Security.OPEN, open.getSecurity());
        assertTrue(open.isProblem());
        config.allowedKeyManagement.clear();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.updateNetwork(config);
        WifiStatus wpa = (WifiStatus) status(DeviceAuditFeatureType.WIFI_CONNECTION);
        assertEquals(WifiStatus.Security.WPA_WPA2, wpa.getSecurity());
        assertFalse(wpa.isProblem());
    }

    @Test
    public void dataRoamingIsAnIssueOnlyWhileMobileDataIsOn() {
        // The app reads the roaming key from Settings.Secure (a device answers it from Global).
        Settings.Secure.putInt(Device.app().getContentResolver(), Settings.Global.DATA_ROAMING, 1);
        Settings.Global.putInt(Device.app().getContentResolver(), "mobile_data", 1);
        assertTrue(status(DeviceAuditFeatureType.DATA_ROAMING).isProblem());
        Settings.Global.putInt(Device.app().getContentResolver(), "mobile_data", 0);
        assertFalse(status(DeviceAuditFeatureType.DATA_ROAMING).isProblem());
    }

    /** Whether free storage of the given size (MiB, in 4 KiB blocks) is an issue. */
    static boolean lowMemory(int totalMib, int freeMib) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), totalMib * 256, freeMib * 256, freeMib * 256);
        return status(DeviceAuditFeatureType.MEMORY).isProblem();
    }

    @Test
    public void lowMemoryLimitDependsOnStorageSize() {
        // Above 1 GiB of storage less than 256 MiB free is an issue, on smaller storage less than 50 MiB.
        assertTrue(lowMemory(8192, 200));
        assertFalse(lowMemory(8192, 300));
        assertFalse(lowMemory(512, 100));
        assertTrue(lowMemory(512, 40));
    }

    /** The app's stored row for a package, read once the app's audit task has created its database (at most 10 s). */
    static FilterRule storedApp(String packageName) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Device.idle();
            if (Device.app().getDatabasePath("installed_applications").exists()) {
                try {
                    InstalledApplicationsDao dao = InstalledApplicationsDao.newInstance();
                    dao.open2();
                    FilterRule app = dao.findByPackageName(packageName);
                    if (app != null) return app;
                } catch (SQLiteException stillBeingCreated) {
                    // The app's task is creating the table at this moment.
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void s44_appsFoundAtFirstRunAreStoredWithTheirPermissionCategoriesAsReviewed() throws Exception {
        FilterRule app = storedApp(Device.app().getPackageName());
        // Its manifest asks for calls/SMS sending (1), location (2), accounts (4), SMS (8) and contacts (16).
        assertEquals(31, app.getDefaultFlags());
        assertTrue(app.isUnblocked());
    }
}
