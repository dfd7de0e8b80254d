package com.quanorix.ems2.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.AdminReceiver;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.PageActivity;
import com.quanorix.ems2.gui.ServiceActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.VendorServer;

import unnamed.AppSetting;
import unnamed.IntentLauncher;
import unnamed.LicenseManager;
import unnamed.ModuleBus;
import unnamed.PasswordManager;
import unnamed.SerializableRecord;
import unnamed.SettingsStore;
import unnamed.StorageUtils;
import unnamed.UninstallProtectionPage;

/** Jobs of the settings menu (S45–S50): password, language, app update, device admin, toggles, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Opens the settings tile from the main menu as the user does. */
    public static Activity openSettings() {
        Activity main = Device.launchMain();
        while (shadowOf(Device.app()).getNextStartedActivity() != null) { }
        main.findViewById(R.id.tile_settings).performClick();
        Device.idle();
        return Device.launchNext();
    }

    /** Opens a page the way the app's actions do (through MainActivity, which opens the page activity) after the first-run setup. */
    public static ActivityController<PageActivity> openPage(Class<?> page) {
        SettingsStore.setSetting(AppSetting.startupWizardCompleted, true);
        Device.launchMain();
        while (shadowOf(Device.app()).getNextStartedActivity() != null) { }
        IntentLauncher.openModulePage(GuiModuleNavigationPath.standalonePage(page));
        Device.launchNext();
        ActivityController<PageActivity> shown = Robolectric.buildActivity(PageActivity.class,
                shadowOf(Device.app()).getNextStartedActivity()).setup();
        while (shadowOf(Device.app()).getNextStartedActivity() != null) { }
        Device.idle();
        return shown;
    }

    public static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        Device.idle();
    }

    public static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
        Device.idle();
    }

    /** Picks the row showing the text in the picker popup the app showed last. */
    public static void pick(String text) {
        Device.idle();
        View row = find(shadowOf(Device.app()).getLatestPopupWindow().getContentView(), text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Device.idle();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String status(Activity page, int itemId) {
        return ((TextView) page.findViewById(itemId).findViewById(R.id.menu_item_status)).getText().toString();
    }

    @Test
    public void s45_setSecurityPassword() {
        Activity page = openSettings();
        click(page, R.id.settings_password);
        type(page, R.id.password, "secret12");
        type(page, R.id.password_confirm, "secret12");
        type(page, R.id.reminder_phrase, "my pet");
        assertTrue(page.findViewById(R.id.button_right).isEnabled());
        click(page, R.id.button_right);
        assertTrue(PasswordManager.checkPassword("secret12"));
        assertFalse(PasswordManager.checkPassword("secret13"));
        assertEquals("my pet", SettingsStore.getSetting(AppSetting.settingsMasterPasswordRemindPhrase));
        assertEquals("Strong", SettingsStore.getSetting(AppSetting.settingsMasterPasswordQuality));
        assertNotNull(page.findViewById(R.id.settings_password));
    }

    /** A confirmation that differs, or a password shorter than the policy's 4 characters, can't be saved. */
    @Test
    public void passwordFormRejectsMismatchAndShortPassword() {
        Activity page = openSettings();
        click(page, R.id.settings_password);
        type(page, R.id.password, "secret12");
        type(page, R.id.password_confirm, "secret21");
        assertFalse(page.findViewById(R.id.button_right).isEnabled());
        type(page, R.id.password, "abc");
        type(page, R.id.password_confirm, "abc");
        assertFalse(page.findViewById(R.id.button_right).isEnabled());
        assertFalse(PasswordManager.isPasswordSet());
    }

    /** A stored password shows as a placeholder that can't be saved; focusing the field lets a new one replace it. */
    @Test
    public void changeStoredPassword() {
        PasswordManager.setPassword("secret12", "", false);
        Activity page = openSettings();
        click(page, R.id.settings_password);
        ((EditText) page.findViewById(R.id.page_locked_password)).setText("secret12");
        click(page, R.id.button_right);
        assertFalse(page.findViewById(R.id.button_right).isEnabled());
        assertFalse(page.findViewById(R.id.reminder_phrase).isEnabled());
        page.findViewById(R.id.password).requestFocus();
        assertEquals("", ((EditText) page.findViewById(R.id.password)).getText().toString());
        type(page, R.id.password, "newpass1");
        type(page, R.id.password_confirm, "newpass1");
        click(page, R.id.button_right);
        assertTrue(PasswordManager.checkPassword("newpass1"));
        assertFalse(PasswordManager.checkPassword("secret12"));
        assertEquals("Strong", SettingsStore.getSetting(AppSetting.settingsMasterPasswordQuality));
    }

    /** With anti-theft on and no password, the settings menu flags the password item. */
    @Test
    public void missingPasswordFlaggedWhileAntitheftActive() {
        SettingsStore.setSetting(AppSetting.antitheftActive, true);
        Activity page = openSettings();
        assertEquals(Device.app().getString(R.string.status_password_not_set), status(page, R.id.settings_password));
    }

    @Test
    public void s46_changeLanguage() {
        Activity page = openSettings();
        click(page, R.id.language);
        pick(Device.app().getString(R.string.language_deu));
        assertEquals("de", SettingsStore.getSetting(AppSetting.applicationLanguage));
        assertEquals(Locale.GERMAN.getLanguage(), Device.app().getResources().getConfiguration().locale.getLanguage());
        assertEquals(Device.app().getString(R.string.language_deu), status(page, R.id.language));
    }

    /** The check finds the newer version the vendor's server offers; tapping again downloads it, then asks the system to install that file. */
    @Test
    public void s47_checkDownloadAndInstallUpdate() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            byte[] apk = "a newer package".getBytes();
            server.file("apk").mkdirs();
            Files.write(server.file("apk/99.0.1.apk").toPath(), apk);
            Activity page = openSettings();
            Device.license(LicenseManager.LicenseState.FREE);
            click(page, R.id.settings_version_update);
            String found = String.format(Device.app().getString(R.string.version_available_info_ready_for_download), "99.0.1");
            assertTrue(Device.await(() -> found.equals(status(page, R.id.settings_version_update)), 30));
            click(page, R.id.settings_version_update);
            String downloaded = String.format(Device.app().getString(R.string.version_available_info), "99.0.1");
            assertTrue(Device.await(() -> downloaded.equals(status(page, R.id.settings_version_update)), 30));
            click(page, R.id.settings_version_update);
            Intent install = shadowOf(Device.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
    }

    /** A stored update whose package file is gone is dropped when the status is asked for. */
    @Test
    public void updateWithMissingPackageIsDropped() {
        SerializableRecord update = new SerializableRecord("99.0.0", "https://update.example/ems.apk", 0);
        update.setLabel(StorageUtils.getExternalFilesDirPath() + "ems99.0.0.apk");
        SettingsStore.addListItem(AppSetting.versionCheckUpdateInfoData, update);
        ModuleBus.sendCommandTo(ModuleAddress.VERSION_CHECK, CmdCode.BROADCAST_ALL_PIPELINE_MODULES_INIT);
        Activity page = openSettings();
        assertEquals(Device.app().getString(R.string.version_check), status(page, R.id.settings_version_update));
        assertTrue(SettingsStore.getListSetting(AppSetting.versionCheckUpdateInfoData).isEmpty());
    }

    @Test
    public void s48_enableUninstallProtection() {
        
        ActivityController<PageActivity> controller = openPage(UninstallProtectionPage.class);
        Activity page = controller.get();
        click(page, R.id.button_right);
        Activity service = Device.launchNext();
        assertTrue(service instanceof ServiceActivity);
        Intent request = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(AdminReceiver.class.getName(), admin.getClassName());
        // the user accepts in the system screen
        shadowOf((DevicePolicyManager) Device.app().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        new AdminReceiver().onEnabled(Device.app(), request);
        controller.pause().resume();
        Device.idle();
        assertTrue((Boolean) ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult());
        assertTrue(page.isFinishing());
    }

    @Test
    public void s49_permanentIconAndOffersToggles() {
        Activity page = openSettings();
        CheckBox icon = iconToggle(page);
        assertFalse(icon.isChecked());
        icon.performClick();
        Device.idle();
        assertTrue(SettingsStore.getSetting(AppSetting.permanentIconEnabled));
        icon.performClick();
        Device.idle();
        assertFalse(SettingsStore.getSetting(AppSetting.permanentIconEnabled));
        // Off stays off when Settings is opened again.
        assertFalse(iconToggle(openSettings()).isChecked());
        CheckBox offers = page.findViewById(R.id.allow_offers).findViewById(R.id.menu_item_enabled);
        boolean was = SettingsStore.getSetting(AppSetting.offersNotificationsEnabled);
        assertEquals(was, offers.isChecked());
        offers.performClick();
        Device.idle();
        assertEquals(!was, SettingsStore.getSetting(AppSetting.offersNotificationsEnabled));
    }

    /** The permanent icon toggle of a settings page. */
    static CheckBox iconToggle(Activity page) {
        return page.findViewById(R.id.permanent_icon).findViewById(R.id.menu_item_enabled);
    }

    /** Once feedback was sent, Uninstall skips the questionnaire and goes straight to the system's uninstall. */
    @Test
    public void uninstallFeedbackAskedOnce() throws Exception {
        SettingsStore.setSetting(AppSetting.uninstallFeedbackSendStatus, true);
        Activity page = openSettings();
        click(page, R.id.settings_uninstall);
        assertNull(page.findViewById(R.id.uninstall_reasons));
        assertEquals("package:" + Device.app().getPackageName(), awaitUninstall().getDataString());
    }

    /** Waits (at most 5 s, in 20 ms steps) for the uninstall task to ask the system to uninstall. */
    static Intent awaitUninstall() throws InterruptedException {
        Intent delete = null;
        for (int i = 0; i < 250 && (delete == null || !Intent.ACTION_DELETE.equals(delete.getAction())); i++) {
            Thread.sleep(20);
            delete = shadowOf(Device.app()).getNextStartedActivity();
        }
        return delete;
    }

    /** Skipping the questionnaire removes device admin and asks the system to uninstall this package. */
    @Test
    public void s50_uninstallSkippingFeedback() throws Exception {
        Activity page = openSettings();
        click(page, R.id.settings_uninstall);
        assertTrue(page.findViewById(R.id.uninstall_reasons).isShown());
        click(page, R.id.button_left);
        Intent delete = awaitUninstall();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + Device.app().getPackageName(), delete.getDataString());
    }
}
