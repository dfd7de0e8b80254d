package com.quanorix.ems2.audit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.*;

/** The security audit's screen jobs on an installed app behind a licence. */
@RunWith(RobolectricTestRunner.class)
public class AuditJobsTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void enableUsbDebugging() {
        Settings.Global.putInt(Device.app().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // A device answers the app's Settings.Secure read of this moved key from Global; Robolectric keeps them apart.
        Settings.Secure.putInt(Device.app().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
    }

    static int issues() {
        return (Integer) ModuleBus.sendCommandTo(ModuleAddress.DEVICE_AUDIT, CmdCode.DEVICE_AUDIT_GET_ISSUES_COUNT).getResult();
    }

    @Test
    public void s42_auditTogglesAndIssueCount() {
        enableUsbDebugging();
        ModuleBus.sendCommandTo(ModuleAddress.DEVICE_AUDIT, CmdCode.DEVICE_AUDIT_DEBUG_MODE_SETTING_CHANGED);
        Activity a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.SECURITY_AUDIT), LicenseManager.LicenseState.PREMIUM);
        assertTrue(Device.page(a) instanceof SecurityAuditMainPage);
        // The security audit is off until the user turns it on.
        a.findViewById(R.id.menu_feature).findViewById(R.id.menu_item_enabled).performClick();
        Device.idle();
        assertTrue(SettingsStore.getSetting(AppSetting.securityAuditActive));
        View device = a.findViewById(R.id.device_audit), apps = a.findViewById(R.id.application_audit);
        // USB debugging on is one issue at least; the row shows the device audit module's count.
        int count = issues();
        assertTrue(count >= 1);
        String found = a.getResources().getQuantityString(R.plurals.security_audit_issues_found, count, count);
        // The row is filled when the device audit's reply to the page's channel arrives from its task.
        Device.await(() -> found.equals(text(device, R.id.menu_item_status)), 5);
        assertEquals(found, text(device, R.id.menu_item_status));
        ((CheckBox) device.findViewById(R.id.menu_item_enabled)).performClick();
        Device.idle();
        assertFalse(SettingsStore.getSetting(AppSetting.securityAuditActiveDeviceAudit));
        assertEquals(a.getString(R.string.common_disabled), text(device, R.id.menu_item_status));
        assertEquals(0, issues());
        ((CheckBox) apps.findViewById(R.id.menu_item_enabled)).performClick();
        Device.idle();
        assertFalse(SettingsStore.getSetting(AppSetting.securityAuditActiveApplicationAudit));
    }

    @Test
    public void s43_usbDebuggingIssueOpensDeveloperSettings() {
        enableUsbDebugging();
        Activity a = Device.open(GuiModuleNavigationPath.standalonePage(DeviceAuditMainPage.class), LicenseManager.LicenseState.FREE);
        // The row of a monitored setting shows its state.
        assertEquals(a.getString(R.string.common_turned_on), text(a.findViewById(R.id.debug_mode), R.id.menu_item_status));
        assertTrue(a.findViewById(R.id.debug_mode).getHeight() > 0);
        assertTrue(a.findViewById(R.id.debug_mode).performClick());
        Device.idle();
        assertTrue(Device.page(a) instanceof DeviceAuditDetailPage);
        assertEquals(a.getString(R.string.device_audit_debug_mode), text(a.getWindow().getDecorView(), R.id.page_header));
        assertEquals(a.getString(R.string.common_turned_on), text(a.getWindow().getDecorView(), R.id.current_status));
        View resolve = a.findViewById(R.id.resolve_button);
        assertEquals(View.VISIBLE, resolve.getVisibility());
        while (shadowOf(Device.app()).getNextStartedActivity() != null) ;
        assertTrue(resolve.performClick());
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(Device.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void s44_permissionCategoryListsItsApps() throws Exception {
        // The apps found at first run are stored, this one among those that track location.
        assertNotNull(AuditRulesTest.storedApp(Device.app().getPackageName()));
        Activity a = Device.open(GuiModuleNavigationPath.standalonePage(ApplicationAuditCategoriesPage.class), LicenseManager.LicenseState.FREE);
        assertTrue(a.findViewById(R.id.category_track_location).performClick());
        Device.idle();
        assertTrue(Device.page(a) instanceof ApplicationAuditApplicationsListPage);
        assertEquals(a.getString(R.string.security_audit_category_track_location), text(a.getWindow().getDecorView(), R.id.page_header));
        assertTrue(Device.await(() -> Device.texts(a.findViewById(R.id.list_layout), R.id.name).contains(a.getString(R.string.app_name)), 5));
    }
}
