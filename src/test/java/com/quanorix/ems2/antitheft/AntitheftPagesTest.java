package com.quanorix.ems2.antitheft;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.core.broadcast.AdminReceiver;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.settings.SettingsJobsTest;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDevicePolicyManager;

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

    /** The last activity the app started (launched, or handed to the single-top one on top), or the given one when it started none. */
    static Activity shown(Activity current) {
        while (true) {
            if (current != null && Device.deliverNext(current)) {
                continue;
            }
            Activity next = Device.launchNext();
            if (next == null) {
                return current;
            }
            current = next;
        }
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

    /** Uninstall protection's Enable: the system's device-admin screen, where the user accepts the policies the app's admin declares. */
    static void enableUninstallProtection(Activity a) {
        click(a.findViewById(R.id.button_right));
        shown(null);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(Device.app()).getNextStartedActivity().getAction());
        ComponentName admin = new ComponentName(Device.app(), AdminReceiver.class);
        ShadowDevicePolicyManager policies = shadowOf(Device.app().getSystemService(DevicePolicyManager.class));
        policies.setActiveAdmin(admin);
        for (int policy : new int[] {DeviceAdminInfo.USES_POLICY_LIMIT_PASSWORD, DeviceAdminInfo.USES_POLICY_WATCH_LOGIN, DeviceAdminInfo.USES_POLICY_FORCE_LOCK, DeviceAdminInfo.USES_POLICY_WIPE_DATA}) {
            policies.grantPolicy(admin, policy);
        }
        new AdminReceiver().onEnabled(Device.app(), new Intent());
        Device.idle();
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

    /** S21: from a fresh install the wizard sets the password, unlocks, asks for device admin and walks the pages to a portal sign-in. */
    @Test
    public void s21_setupWizardFromFreshInstall() {
        Device.license(LicenseManager.LicenseState.PREMIUM);
        Device.portal();
        Activity a = open(AntitheftMenuPage.class);
        toggle(a, R.id.menu_feature);
        a = shown(a);
        type(a, R.id.password, "Secret123");
        type(a, R.id.password_confirm, "Secret123");
        click(a.findViewById(R.id.button_right));
        // The next step stands behind the app's password lock.
        type(a, R.id.page_locked_password, "Secret123");
        click(a.findViewById(R.id.button_right));
        enableUninstallProtection(a);
        click(a.findViewById(R.id.button_right)); // no SIM to trust
        click(a.findViewById(R.id.add_manually));
        type(a, R.id.person_name, "Ann");
        type(a, R.id.phone_number, "+421900111222");
        click(a.findViewById(R.id.button_right));
        type(a, R.id.your_name, "Jane Owner");
        type(a, R.id.alternative_contact_info, "jane@example.org");
        click(a.findViewById(R.id.button_right));
        click(a.findViewById(R.id.button_right)); // SMS commands with the security password
        click(a.findViewById(R.id.web_portal_sign_link));
        type(a, R.id.email, "jane@example.org");
        type(a, R.id.password, "Portal123");
        click(a.findViewById(R.id.button_right));
        Activity shown = a;
        assertTrue(Device.await(() -> shown.findViewById(R.id.device_name) != null, 10));
        assertEquals("robolectric", ((TextView) a.findViewById(R.id.device_name)).getText().toString());
        click(a.findViewById(R.id.button_right)); // Finish
        assertTrue(SettingsStore.getSetting(AppSetting.antitheftActive));
        assertTrue(SettingsStore.getSetting(AppSetting.antitheftWizardOnceCompleted));
        assertTrue(PasswordManager.checkPassword("Secret123"));
        assertTrue(SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList).getFirst().getTags().contains("+421900111222"));
        assertEquals("Jane Owner", SettingsStore.getSetting(AppSetting.antitheftOwnerName));
        assertEquals("jane@example.org", SettingsStore.getSetting(AppSetting.ecpUsername));
        assertEquals("robolectric", SettingsStore.getSetting(AppSetting.ecpDeviceName));
    }

    /** S22: anti-theft turned on again without a password: the fix wizard sets it, asks it for its next step, requests device admin and, once granted, returns to the menu. */
    @Test
    public void s22_fixWizardSetsPasswordAndEnablesDeviceAdmin() {
        SettingsStore.setSetting(AppSetting.antitheftWizardOnceCompleted, true);
        Device.license(LicenseManager.LicenseState.PREMIUM);
        Activity a = open(AntitheftMenuPage.class);
        toggle(a, R.id.menu_feature);
        assertTrue(SettingsStore.getSetting(AppSetting.antitheftActive));
        a = shown(a);
        assertEquals(Device.app().getString(R.string.menu_security_password), header(a));
        type(a, R.id.password, "Secret123");
        type(a, R.id.password_confirm, "Secret123");
        click(a.findViewById(R.id.button_right));
        assertTrue(PasswordManager.checkPassword("Secret123"));
        // The next step stands behind the app's password lock.
        type(a, R.id.page_locked_password, "Secret123");
        click(a.findViewById(R.id.button_right));
        enableUninstallProtection(a);
        assertTrue(Device.page(a) instanceof AntitheftMenuPage);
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

    /** The system's contacts with one contact, Ann (lookup key "ann"), who has two numbers. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            if (u.toString().startsWith(ContactsContract.Contacts.CONTENT_URI + "/7")) {
                c.addRow(new Object[] {"Ann", "ann"});
            } else if (u.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "ann".equals(a[0])) {
                c.addRow(new Object[] {"+421900111222", 1});
                c.addRow(new Object[] {"+421900333444", 2});
            }
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** S25: the trusted friends list's "Load from contacts" opens the system's picker; the picked contact is saved with its numbers and counted on the menu. */
    @Test
    public void s25_friendPickedFromContacts() {
        Device.license(LicenseManager.LicenseState.PREMIUM);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Activity a = open(AntitheftMenuPage.class);
        click(a.findViewById(R.id.antitheft_trusted_friends));
        a = shown(a);
        click(a.findViewById(R.id.load_from_contacts_btn));
        assertSame(a, shown(a));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(Device.app()).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Device.idle();
        a = shown(a);
        assertEquals("Ann", ((TextView) a.findViewById(R.id.person_name)).getText().toString());
        click(a.findViewById(R.id.button_right));
        TrustedFriend friend = SettingsStore.getListSetting(AppSetting.antitheftTrustedFriendsList).getFirst();
        assertEquals("Ann", friend.getName());
        assertEquals(java.util.Arrays.asList("+421900111222", "+421900333444"), friend.getTags());
        a = open(AntitheftMenuPage.class);
        assertEquals("1 trusted friend", ((TextView) a.findViewById(R.id.antitheft_trusted_friends).findViewById(R.id.menu_item_status)).getText().toString());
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

    /** S28: "Maximum failed unlock attempts" and "Time for correction" show their pickers; the picked values are stored. */
    @Test
    public void s28_pickAttemptsAndCorrectionTime() {
        Device.license(LicenseManager.LicenseState.PREMIUM);
        Activity a = open(ProactiveProtectionPage.class);
        click(a.findViewById(R.id.max_attempts));
        SettingsJobsTest.pick("5 attempts");
        assertEquals(5, SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionLockFailAttempts).intValue());
        click(a.findViewById(R.id.correction_time));
        SettingsJobsTest.pick("1 minutes");
        assertEquals(60, SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionCorrectionTime).intValue());
    }

    /** Turning trusted friends off while SIM matching is on and a friend is saved asks first; Yes turns them off. */
    @Test
    public void s25_trustedFriendsOffAfterConfirmation() {
        Device.license(LicenseManager.LicenseState.PREMIUM);
        SettingsStore.setSetting(AppSetting.antitheftActiveTrustedFriends, true);
        SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, true);
        SettingsStore.addListItem(AppSetting.antitheftTrustedFriendsList, new TrustedFriend("Ann", new LinkedList<>(List.of("+421900111222"))));
        Activity a = open(AntitheftMenuPage.class);
        toggle(a, R.id.antitheft_trusted_friends);
        assertTrue(SettingsStore.getSetting(AppSetting.antitheftActiveTrustedFriends));
        click(shadowOf(Device.app()).getLatestPopupWindow().getContentView().findViewById(R.id.yes_button));
        assertFalse(SettingsStore.getSetting(AppSetting.antitheftActiveTrustedFriends));
    }

    /** S29: registering a portal account: Register stays off without an e-mail; the portal creates the account, the device signs in and the account page shows it. */
    @Test
    public void s29_registerPortalAccount() throws Exception {
        Device.license(LicenseManager.LicenseState.PREMIUM);
        File portal = Device.portal();
        Activity a = open(TrackingDisableTask.class);
        click(a.findViewById(R.id.button_right));
        a = shown(a);
        type(a, R.id.first_name, "Jane");
        type(a, R.id.last_name, "Owner");
        type(a, R.id.password, "Portal123");
        type(a, R.id.password_confirm, "Portal123");
        ((android.widget.CheckBox) a.findViewById(R.id.eula)).setChecked(true);
        assertFalse(a.findViewById(R.id.button_right).isEnabled());
        type(a, R.id.email, "jane@example.org");
        assertTrue(a.findViewById(R.id.button_right).isEnabled());
        click(a.findViewById(R.id.button_right));
        Activity shown = a;
        String enable = Device.app().getString(R.string.common_enable);
        assertTrue(Device.await(() -> enable.equals(((TextView) shown.findViewById(R.id.button_right)).getText().toString()), 10));
        enableUninstallProtection(a);
        assertEquals("jane@example.org", ((TextView) a.findViewById(R.id.email)).getText().toString());
        assertEquals("robolectric", ((TextView) a.findViewById(R.id.device)).getText().toString());
        String requests = new String(Files.readAllBytes(new File(portal, "requests").toPath()));
        assertTrue(requests, requests.matches("(?s).*create-account.*NAME=\"uname\" VALUE=\"jane@example.org\".*association.*"));
    }

    /** S30: the portal row opens the account page with the account and device; turning the portal off asks for the password and dissociates the device. */
    @Test
    public void s30_portalAccountAndDisconnect() throws Exception {
        Device.license(LicenseManager.LicenseState.PREMIUM);
        File portal = Device.portal();
        Device.signIn();
        Activity a = open(AntitheftMenuPage.class);
        click(a.findViewById(R.id.antitheft_portal));
        a = shown(a);
        assertEquals("jane@example.org", ((TextView) a.findViewById(R.id.email)).getText().toString());
        assertEquals("robolectric", ((TextView) a.findViewById(R.id.device)).getText().toString());
        a = open(AntitheftMenuPage.class);
        toggle(a, R.id.antitheft_portal);
        a = shown(a);
        type(a, R.id.page_locked_password, "Portal123");
        click(a.findViewById(R.id.button_right));
        assertTrue(Device.await(() -> Boolean.FALSE.equals(ModuleBus.sendCommandTo(com.quanorix.ems2.common.ModuleAddress.ECP, com.quanorix.ems2.common.CmdCode.RDM_IS_CONNECTED).getResult()), 10));
        String requests = new String(Files.readAllBytes(new File(portal, "requests").toPath()));
        assertTrue(requests, requests.matches("(?s).*dissociation.*NAME=\"passwd\" VALUE=\"Portal123\".*"));
        assertEquals(Device.app().getString(R.string.common_finish), ((TextView) a.findViewById(R.id.button_right)).getText().toString());
    }

    /** Location services off: its detail recommends turning them on; ignoring the issue stores it as ignored. */
    @Test
    public void s31_ignoreLocationOptimization() {
        Device.license(LicenseManager.LicenseState.PREMIUM);
        Activity a = open(OptimizationPage.class);
        click(a.findViewById(R.id.location_services));
        a = shown(a);
        assertEquals(Device.app().getString(R.string.optimization_location_services), header(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recommendation_layout).getVisibility());
        click(a.findViewById(R.id.ignore_issue));
        assertFalse(SettingsStore.getSetting(AppSetting.antitheftOptimizationLocationServicesEnabled));
    }
}
