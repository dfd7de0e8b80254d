package com.quanorix.ems2.antitheft;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.*;

/** The anti-theft pages (S20-S23, S25-S31), opened as the app opens them and worked through their controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartTest's sandbox: the native library loads in one sandbox per JVM
public class AntitheftPagesTest {

    @Before
    public void mainMenu() {
        Device.launchMain();
    }

    /** Opens the page as the app does and returns the activity that shows it. */
    static Activity open(Class<? extends BasePage> page) {
        IntentLauncher.openModulePageWithWizards(GuiModuleNavigationPath.standalonePage(page), true);
        return shown(null);
    }

    /** The last activity the app started (launched), or the given one when it started none. */
    static Activity shown(Activity current) {
        for (Activity next; (next = Device.launchNext()) != null; ) {
            current = next;
        }
        return current;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(View v) {
        v.performClick();
        Device.idle();
    }

    static void toggle(Activity a, int row) {
        click(a.findViewById(row).findViewById(R.id.menu_item_enabled));
    }

    static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.page_header)).getText().toString();
    }

    @Test
    public void s20_turnAntitheftOnFirstTimeOpensWizard() {
        Activity a = open(AntitheftMenuPage.class);
        toggle(a, R.id.menu_feature);
        a = shown(a);
        assertNotNull(a.findViewById(R.id.wizard_content));
        assertFalse(SettingsStore.getSetting(AppSetting.antitheftActive));
    }

    @Test
    public void s21_setupWizardSetsPasswordFirst() {
        Activity a = open(AntitheftMenuPage.class);
        toggle(a, R.id.menu_feature);
        a = shown(a);
        type(a, R.id.password, "Secret123");
        type(a, R.id.password_confirm, "Secret123");
        click(a.findViewById(R.id.button_right));
        assertTrue(PasswordManager.checkPassword("Secret123"));
        assertNull(shown(a).findViewById(R.id.password_confirm));
    }

    @Test
    public void s22_turnOnWithoutPasswordOpensFixWizard() {
        SettingsStore.setSetting(AppSetting.antitheftWizardOnceCompleted, true);
        Activity a = open(AntitheftMenuPage.class);
        toggle(a, R.id.menu_feature);
        assertTrue(SettingsStore.getSetting(AppSetting.antitheftActive));
        a = shown(a);
        assertEquals(Device.app().getString(R.string.menu_security_password), header(a));
    }

    /** The trusted SIM list's "load current" opens the editor with the inserted SIM's IMSI; Save stores it. */
    @Test
    public void s23_trustCurrentSim() {
        AntitheftDeviceTest.insertSim("230011234567890");
        Activity a = open(TrustedSimListPage.class);
        click(a.findViewById(R.id.load_current));
        a = shown(a);
        assertEquals("230011234567890", ((TextView) a.findViewById(R.id.sim_imsi)).getText().toString());
        click(a.findViewById(R.id.button_right));
        assertEquals("230011234567890", SettingsStore.getListSetting(AppSetting.antitheftTrustedSimList).getFirst().getValue());
    }

    @Test
    public void s25_addTrustedFriend() {
        Activity a = open(TrustedFriendEditPage.class);
        type(a, R.id.person_name, "Ann");
        type(a, R.id.phone_number, "+421900111222");
        click(a.findViewById(R.id.button_right));
        TrustedFriend friend = SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList).getFirst();
        assertTrue(friend.getTags().contains("+421900111222"));
    }

    @Test
    public void s26_smsCommandsWithOwnPassword() {
        Activity a = open(AntitheftSmsCommandsPage.class);
        ((android.widget.CheckBox) a.findViewById(R.id.useMasterPassword)).setChecked(false);
        type(a, R.id.password, "sms12345");
        type(a, R.id.password_confirm, "sms12345");
        click(a.findViewById(R.id.button_right));
        assertFalse(SettingsStore.getSetting(AppSetting.antitheftSmsUseMasterPassword));
        assertTrue(SettingsStore.getSetting(AppSetting.antitheftActiveSmsCommands));
        assertTrue(PasswordManager.checkSecondaryPassword("sms12345"));
    }

    @Test
    public void s27_ownerContactDetailsSaved() {
        Activity a = open(ContactDetailsPage.class);
        type(a, R.id.your_name, "Jane Owner");
        type(a, R.id.alternative_contact_info, "jane@example.org");
        type(a, R.id.device_description, "Blue phone");
        click(a.findViewById(R.id.button_right));
        assertEquals("Jane Owner", SettingsStore.getSetting(AppSetting.antitheftOwnerName));
        assertEquals("jane@example.org", SettingsStore.getSetting(AppSetting.antitheftContactEmail));
        assertEquals("Blue phone", SettingsStore.getSetting(AppSetting.antitheftContactName));
    }

    /** With SIM matching on, the SIM-guard row's checkbox shows on the page and turns the SIM trigger (on by default) off. */
    @Test
    public void s28_proactiveProtectionToggles() {
        SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, true);
        Device.license(LicenseManager.LicenseState.PREMIUM);
        Activity a = open(ProactiveProtectionPage.class);
        boolean before = SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnLockPassword);
        toggle(a, R.id.unlock_fail);
        assertEquals(!before, SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnLockPassword));
        assertEquals(before ? View.GONE : View.VISIBLE, a.findViewById(R.id.unlock_fail_layout).getVisibility());
        assertTrue(a.findViewById(R.id.sim_guard).findViewById(R.id.menu_item_enabled).getGlobalVisibleRect(new android.graphics.Rect()));
        toggle(a, R.id.sim_guard);
        assertFalse(SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnSimGuard));
    }

    /** Registering a portal account: the form goes to the progress page, which waits (the associate command needs an activated licence). */
    @Test
    public void s29_portalRegistrationWaitsWithoutLicence() {
        Activity a = open(TrackingDisableTask.class);
        click(a.findViewById(R.id.button_right));
        a = shown(a);
        type(a, R.id.first_name, "Jane");
        type(a, R.id.last_name, "Owner");
        type(a, R.id.email, "jane@example.org");
        type(a, R.id.password, "Portal123");
        type(a, R.id.password_confirm, "Portal123");
        ((android.widget.CheckBox) a.findViewById(R.id.eula)).setChecked(true);
        click(a.findViewById(R.id.button_right));
        a = shown(a);
        assertEquals(Device.app().getString(R.string.common_please_wait), ((TextView) a.findViewById(R.id.status_detail)).getText().toString());
        assertEquals(Boolean.FALSE, ModuleBus.sendCommandTo(com.quanorix.ems2.common.ModuleAddress.ECP, com.quanorix.ems2.common.CmdCode.RDM_IS_CONNECTED).getResult());
    }

    /** The account page shows the portal e-mail and device; disconnecting asks for the password, then waits (licence). */
    @Test
    public void s30_portalAccountAndDisconnect() {
        SettingsStore.setSetting(AppSetting.ecpUsername, "jane@example.org");
        SettingsStore.setSetting(AppSetting.ecpDeviceName, "Blue phone");
        Activity a = open(PortalInfoPage.class);
        assertEquals("jane@example.org", ((TextView) a.findViewById(R.id.email)).getText().toString());
        assertEquals("Blue phone", ((TextView) a.findViewById(R.id.device)).getText().toString());
        a = open(TrackingEnableTask.class);
        type(a, R.id.page_locked_password, "Portal123");
        click(a.findViewById(R.id.button_right));
        a = shown(a);
        assertEquals(Device.app().getString(R.string.common_please_wait), ((TextView) a.findViewById(R.id.status_detail)).getText().toString());
    }

    /** Location services off: its detail recommends turning them on; ignoring the issue needs an activated licence (the command is refused). */
    @Test
    public void s31_ignoreLocationOptimization() {
        Activity a = open(OptimizationPage.class);
        click(a.findViewById(R.id.location_services));
        a = shown(a);
        assertEquals(Device.app().getString(R.string.optimization_location_services), header(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recommendation_layout).getVisibility());
        click(a.findViewById(R.id.ignore_issue));
        assertTrue(SettingsStore.getSetting(AppSetting.antitheftOptimizationLocationServicesEnabled));
    }
}
