package com.quanorix.ems2.antitheft;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.care.CareJobsTest;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.AdminReceiver;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.LockSupportActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import standin.VendorServer;

import unnamed.*;

/**
 * The anti-theft jobs without a screen (SMS commands, SIM guard, lock, wipe, siren, location, activity, snapshots,
 * device admin) and the lock screen and dialogs they raise (S24, S32-S34).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartTest's sandbox: the native library loads in one sandbox per JVM
public class AntitheftDeviceTest {

    @Before
    public void antitheftOn() {
        PasswordManager.setPassword("secret1", "", false);
        SettingsStore.setSetting(AppSetting.antitheftActive, true);
        SettingsStore.setSetting(AppSetting.antitheftActiveSmsCommands, true);
        SettingsStore.setSetting(AppSetting.antitheftSmsUseMasterPassword, true);
    }

    /** A GSM SMS-DELIVER PDU from the given number with a 7-bit body. */
    static byte[] pdu(String from, String body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); out.write(4); out.write(from.length()); out.write(0x81);
        String d = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < d.length(); i += 2) {
            out.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        }
        out.write(0); out.write(0);
        out.write(new byte[] {0x62, 0x11, 0x21, 0x11, 0x11, 0x11, 0x00}, 0, 7);
        byte[] ud = GsmAlphabet.stringToGsm7BitPacked(body);
        out.write(ud, 0, ud.length);
        return out.toByteArray();
    }

    static void receiveSms(String from, String body) throws Exception {
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu(from, body)}).putExtra("format", "3gpp");
        Device.app().sendOrderedBroadcast(sms, null);
        Device.idle();
    }

    static RdmResponse[] rdm(RdmCmdCode code, Object payload) {
        RdmResponse[] got = new RdmResponse[1];
        ModuleRegistry.getModule(RdmDispatcher.class).send(r -> got[0] = r, new RdmCommand(RdmDomain.ANTITHEFT, code, payload));
        return got;
    }

    /** Starts the core service behind a verified PREMIUM licence; SMS go out on subscription 1. */
    static void premium() {
        Device.startCoreService();
        Device.license(LicenseManager.LicenseState.PREMIUM);
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
    }

    static int lockState() {
        return SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue();
    }

    /** An SMS lock command delivered as the system delivers it locks with its message and answers the sender; the reply's sent result names the app. */
    @Test
    public void bd1_smsLockCommand() throws Exception {
        premium();
        receiveSms("5551234", "acme lock secret1 call me");
        assertEquals(4, lockState());
        assertEquals("5551234", SettingsStore.getSetting(AppSetting.antitheftSmsLockSender));
        assertEquals("call me", SettingsStore.getSetting(AppSetting.antitheftSmsLockMessage));
        ShadowSmsManager.TextMultipartParams reply = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5551234", reply.getDestinationAddress());
        assertEquals(Device.app().getPackageName(), shadowOf(reply.getSentIntents().get(0)).getSavedIntent().getPackage());
    }

    /** `acme reset` with a wrong password leaves an SMS lock on; with the SMS commands password it unlocks. */
    @Test
    public void bd1_smsResetUnlocks() throws Exception {
        SettingsStore.setSetting(AppSetting.antitheftSmsUseMasterPassword, false);
        PasswordManager.setSecondaryPassword("sms12345", false);
        premium();
        receiveSms("5551234", "acme lock sms12345");
        lockPage();
        receiveSms("5551234", "acme reset wrong1");
        assertEquals(4, lockState());
        receiveSms("5551234", "acme reset sms12345");
        assertEquals(0, lockState());
    }

    static void insertSim(String imsi) {
        shadowOf(Device.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager tm = shadowOf(Device.app().getSystemService(TelephonyManager.class));
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSubscriberId(imsi);
    }

    /** The lock page that the lock module put in its overlay window, once the core service runs. */
    static View lockScreen() {
        Device.startCoreService();
        return lockPage();
    }

    /** The lock page that the lock module put in its overlay window. */
    static View lockPage() {
        assertTrue(Device.launchNext() instanceof LockSupportActivity);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(Device.app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.page_locked_password) != null) {
                return view;
            }
        }
        throw new AssertionError("no lock page");
    }

    @Test
    public void bd2_untrustedSimLocksDevice() {
        insertSim("230019999");
        SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, true);
        Device.idle();
        assertEquals(2, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
    }

    /** BD2: with no SIM in a device that has run past its 15 s start-up delay, the SIM guard locks for the absent SIM. */
    @Test
    public void bd2_noSimLocksDevice() {
        ReflectionHelpers.setStaticField(PerformanceTracker.class, "startTime", System.currentTimeMillis() - 15000);
        shadowOf(Device.app().getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, true);
        Device.idle();
        assertEquals(1, lockState());
    }

    @Test
    public void trustedSimDoesNotLock() {
        insertSim("230019999");
        SettingsStore.addListItem(AppSetting.antitheftTrustedSimList, new TrustedEntry("Home", "230019999"));
        SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, true);
        Device.idle();
        assertEquals(0, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
    }

    /** A theft lock stays: a later SMS lock does not replace its reason. */
    @Test
    public void theftLockNotReplacedBySmsLock() {
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, 5);
        lockScreen();
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, 4);
        assertEquals(5, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
    }

    /** After five wrong passwords the lock screen hides the password field and counts down (from 30 s). */
    @Test
    public void lockScreenWaitsAfterFiveFailures() {
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, 4);
        View lock = lockScreen();
        for (int i = 0; i < 5; i++) {
            ((TextView) lock.findViewById(R.id.page_locked_password)).setText("wrong" + i);
            lock.findViewById(R.id.unlock_button).performClick();
            Device.idle();
        }
        assertEquals(4, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.page_locked_wait_counter).getVisibility());
        assertTrue(((TextView) lock.findViewById(R.id.page_locked_wait_counter)).getText().toString().matches("Wait [1-3]?[0-9] seconds"));
        assertFalse(lock.findViewById(R.id.unlock_button).isEnabled());
    }

    /** The SIM guard's offer to trust the inserted SIM (shown as the guard shows it): Yes adds it to the trusted list. */
    @Test
    public void s24_trustNewSim() {
        insertSim("230019999");
        Device.startCoreService();
        IntentLauncher.showDetachedDialog(AddCurrentSimDialog.class);
        Activity dialog = Device.launchNext();
        assertTrue(dialog instanceof DialogActivity);
        ((TextView) dialog.findViewById(R.id.sim_name)).setText("Holiday SIM");
        dialog.findViewById(R.id.yes_button).performClick();
        Device.idle();
        assertEquals("230019999", SettingsStore.getListSetting(AppSetting.antitheftTrustedSimList).getFirst().getValue());
    }

    /** S32: the portal queues an anti-theft test and pushes an action packet; the test dialog names the account, and declining it is acknowledged to the portal. */
    @Test
    public void s32_portalAntitheftTest() throws Exception {
        Device.startCoreService();
        Device.license(LicenseManager.LicenseState.PREMIUM);
        File portal = Device.portal();
        Device.signIn();
        Files.write(new File(portal, "actions").toPath(), "7\tAT_SNAPSHOT\t\t\n".getBytes());
        String seat = SettingsStore.getSetting(AppSetting.ecpSeatId);
        Device.push(seat + ",515,1");
        assertTrue(Device.await(() -> shadowOf(Device.app()).peekNextStartedActivity() != null, 10));
        Activity dialog = Device.launchNext();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_body)).getText().toString().contains("jane@example.org"));
        assertFalse(((TextView) dialog.findViewById(R.id.dialog_countdown)).getText().toString().isEmpty());
        dialog.findViewById(R.id.decline_button).performClick();
        assertTrue(dialog.isFinishing());
        // The answer is acknowledged with the declined result (2): the portal drops the action from its queue.
        assertTrue(Device.await(() -> new File(portal, "actions").length() == 0, 10));
        assertTrue(new String(Files.readAllBytes(new File(portal, "requests").toPath())).contains("<NODE NAME=\"result\" VALUE=\"2\"/>"));
    }

    /** S33: the owner types the password on the lock screen and presses Unlock. */
    @Test
    public void s33_unlockFromLockScreen() {
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, 4);
        View lock = lockScreen();
        ((TextView) lock.findViewById(R.id.page_locked_password)).setText("secret1");
        lock.findViewById(R.id.unlock_button).performClick();
        Device.idle();
        assertEquals(0, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
    }

    /** S34: the lock screen's "contact owner" lists the trusted friends' numbers; tapping one calls it. */
    @Test
    public void s34_callTrustedFriendFromLockScreen() {
        SettingsStore.addListItem(AppSetting.antitheftTrustedFriendsList, new TrustedFriend("Ann", new LinkedList<>(List.of("+421900111222"))));
        SettingsStore.addListItem(AppSetting.antitheftTrustedFriendsList, new TrustedFriend("Bob", new LinkedList<>(List.of("+421900333444"))));
        premium();
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, 4);
        View lock = lockPage();
        lock.findViewById(R.id.owner_button).performClick();
        Device.idle();
        ViewGroup list = lock.findViewById(R.id.list_layout);
        assertEquals(List.of("+421900111222", "+421900333444"), Device.texts(list, R.id.phone_number));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Device.texts(list.getChildAt(i), R.id.phone_number).contains("+421900333444")) list.getChildAt(i).performClick();
        }
        Device.idle();
        Intent call;
        while ((call = shadowOf(Device.app()).getNextStartedActivity()) != null && !Intent.ACTION_CALL.equals(call.getAction())) { }
        assertEquals("tel:+421900333444", call.getDataString());
    }

    /** S34: the lock screen's "forgot password" opens the reset page with its options and the reset code; the reset request reaches the customer care server with that code and the owner's e-mail. */
    @Test
    public void s34_passwordResetRequestFromLockScreen() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            SettingsStore.setSetting(AppSetting.customerCareRequestUrl, server.url("/support/"));
            SettingsStore.setSetting(AppSetting.activationDefaultEmail, "jane@example.org");
            premium();
            ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, 4);
            View lock = lockPage();
            lock.findViewById(R.id.forgot_password_button).performClick();
            Device.idle();
            assertNull(lock.findViewById(R.id.page_locked_password));
            TextView code = lock.findViewById(R.id.password_reset_code);
            assertEquals(View.VISIBLE, code.getVisibility());
            assertEquals(Device.app().getString(R.string.antitheft_password_reset_email),
                    ((TextView) lock.findViewById(R.id.email_confirmation).findViewById(R.id.menu_item_name)).getText().toString());
            assertEquals(Device.app().getString(R.string.antitheft_password_reset_online_support),
                    ((TextView) lock.findViewById(R.id.online_support).findViewById(R.id.menu_item_name)).getText().toString());
            lock.findViewById(R.id.send_email).performClick();
            TextView result = lock.findViewById(R.id.password_reset_result);
            assertEquals(Device.app().getString(R.string.activation_please_wait), result.getText().toString());
            String xml = CareJobsTest.supportXml(server, 1);
            assertTrue(xml, xml.contains("NAME=\"CASEISSUE\" VALUE=\"SPforgotten\"") && xml.contains("NAME=\"MAIL\" VALUE=\"jane@example.org\""));
            // The request carries the code the page shows (the native stand-in refuses to make one: "null").
            String sent = xml.replaceFirst("(?s).*NAME=\"SUBJECT\" VALUE=\"Security password reset request, code:([^\"]*)\".*", "$1");
            assertEquals(Device.app().getString(R.string.antitheft_password_reset_code, sent), code.getText().toString());
            assertTrue(Device.await(() -> result.getText().toString().equals(Device.app().getString(R.string.antitheft_password_reset_request_success)), 30));
        }
    }

    @Test
    public void bd3_lockThenUnlockWithPassword() {
        assertEquals(Boolean.TRUE, ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_LOCK, 5).getResult());
        assertEquals(5, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
        lockScreen();
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRY_UNLOCK, "wrong");
        assertEquals(5, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_TRY_UNLOCK, "secret1");
        assertEquals(0, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
    }

    @Test
    public void bd4_wipeDeletesExternalFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        assertTrue(root.getCanonicalPath().startsWith(new File(System.getProperty("java.io.tmpdir")).getCanonicalPath()));
        File victim = new File(root, "DCIM/photo.jpg");
        victim.getParentFile().mkdirs();
        assertTrue(victim.createNewFile());
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new EmptyMediaStore());
        boolean[] wiped = new boolean[1];
        ModuleRegistry.getModule(RdmDispatcher.class).addEventListener(e -> wiped[0] = true, RdmEventType.WIPE_EXECUTED);
        assertNotNull(rdm(RdmCmdCode.DEVICE_WIPE, null)[0]);
        assertTrue(Device.await(() -> wiped[0], 5));
        assertFalse(victim.exists());
        assertEquals(0, SettingsStore.getSetting(AppSetting.antitheftWipeState).intValue());
    }

    @Test
    public void bd5_sirenLocksAndStarts() {
        boolean[] started = new boolean[1];
        ModuleRegistry.getModule(RdmDispatcher.class).addEventListener(e -> started[0] = true, RdmEventType.SIREN_STARTED);
        assertNotNull(rdm(RdmCmdCode.AT_SIREN, null)[0]);
        assertEquals(5, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
        assertTrue(started[0]);
    }

    @Test
    public void bd6_locationRequestCancelled() {
        LocationConfig config = new LocationConfig(LocationPriority.FINE);
        RdmResponse[] pending = rdm(RdmCmdCode.AT_GET_LOCATION_ASYNC, config);
        assertNull(pending[0]);
        assertEquals(Boolean.TRUE, rdm(RdmCmdCode.AT_CANCEL_LOCATION_REQUEST, config)[0].getPayload());
        assertNotNull(pending[0]);
        assertNull(pending[0].getPayload());
    }

    @Test
    public void bd7_activityRecognitionStarts() {
        assertEquals(Boolean.TRUE, rdm(RdmCmdCode.ACTIVITY_RECOGNITION_START, null)[0].getPayload());
        assertEquals(MotionType.UNKNOWN, rdm(RdmCmdCode.ACTIVITY_RECOGNITION_GET_LAST, null)[0].getPayload());
    }

    /** BD8: with a back camera on the device, the camera snapshot takes its picture and hands the photo on. */
    @Test
    public void bd8_snapshots() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        premium();
        assertNotNull(rdm(RdmCmdCode.NETWORK_SNAPSHOT, null)[0].getPayload());
        RdmResponse[] photo = rdm(RdmCmdCode.CAMERA_SNAPSHOT, null);
        assertTrue(Device.await(() -> photo[0] != null, 5));
        List<?> photos = (List<?>) photo[0].getPayload();
        assertEquals(1, photos.size());
        assertTrue(new File(((TempFile) photos.get(0)).getPath()).exists());
    }

    @Test
    public void bi1_adminReceiverForwardsToModule() {
        AdminReceiver receiver = new AdminReceiver();
        ComponentName admin = new ComponentName(Device.app(), AdminReceiver.class);
        shadowOf(Device.app().getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        receiver.onEnabled(Device.app(), new Intent());
        Device.idle();
        assertEquals(Boolean.TRUE, ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult());
        assertEquals(Device.app().getString(R.string.antitheft_device_remove_device_admin_dialog_warning),
                receiver.onDisableRequested(Device.app(), new Intent()));
    }

    /** The system's media store with nothing in it (Robolectric's fake refuses to delete from an empty table). */
    static class EmptyMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
