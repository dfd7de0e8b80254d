package com.quanorix.ems2.audit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.providers.ecp.entities.AntitheftSeatState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.*;

/** Background jobs without a screen: push registration (BE1), ECP server sync (BE2), anti-theft reports (BE3). */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {

    @Test
    public void be1_pushModuleTakesTheIdItsProviderBroadcasts() throws Exception {
        // The app's start-up finishes once its core service runs; the push module then registers.
        Device.startCoreService();
        assertTrue(Device.await(() -> ModuleBus.sendCommandTo(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_PROVIDER).getResult() != null, 10));
        // This product's configuration puts Amazon's push module on the bus; its stand-in gives no id.
        assertEquals(PushMessagingModule.PushProvider.AMAZON, ModuleBus.sendCommandTo(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_PROVIDER).getResult());
        assertEquals("", registrationId());
        Device.app().sendBroadcast(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        Device.idle();
        assertEquals("reg-1", registrationId());
        Device.app().sendBroadcast(new Intent("com.amazon.device.messaging.intent.REGISTRATION").putExtra("unregistered", "reg-1"));
        Device.idle();
        assertEquals("", registrationId());
    }

    static Object registrationId() {
        return ModuleBus.sendCommandTo(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID).getResult();
    }

    /** A premium install with anti-theft on, signed in to the portal stand-in; returns the portal's folder. */
    static File protectedAndSignedIn() {
        Device.startCoreService();
        Device.license(LicenseManager.LicenseState.PREMIUM);
        PasswordManager.setPassword("Secret123", "", false);
        SettingsStore.setSetting(AppSetting.antitheftActive, true);
        File portal = Device.portal();
        Device.signIn();
        return portal;
    }

    /** BE2: the portal marks the device missing and pushes the seat state; the premium seat takes it. */
    @Test
    public void be2_pushedSeatStateIsApplied() {
        protectedAndSignedIn();
        Device.push(SettingsStore.getSetting(AppSetting.ecpSeatId) + ",640,2");
        assertTrue(Device.await(() -> SettingsStore.getSetting(AppSetting.antitheftSeatState) == AntitheftSeatState.MISSING, 10));
    }

    /** BE2: a push message without a seat packet makes the app check the portal: it takes the device name set there, and the queued siren, lock, locate and locate-cancel actions run and are acknowledged. */
    @Test
    public void be2_queuedActionsRunAndAreAcknowledged() throws Exception {
        File portal = protectedAndSignedIn();
        Files.write(new File(portal, "configuration").toPath(), "DEVICE_NAME=Blue phone\n".getBytes());
        File actions = new File(portal, "actions");
        Files.write(actions.toPath(), "21\tAT_SIREN\t\t\n22\tDEVICE_LOCK_LOCK\t\t\n23\tAT_GET_LOCATION_ASYNC\t\t\n24\tAT_CANCEL_LOCATION_REQUEST\t\t\n".getBytes());
        boolean[] siren = new boolean[1];
        ModuleRegistry.getModule(RdmDispatcher.class).addEventListener(e -> siren[0] = true, RdmEventType.SIREN_STARTED);
        Device.push("sync");
        assertTrue(Device.await(() -> actions.length() == 0, 10));
        assertTrue(siren[0]);
        assertNotEquals(0, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
        assertEquals(24L, (long) SettingsStore.getSetting(AppSetting.ecpLastSequenceId));
        assertEquals("Blue phone", SettingsStore.getSetting(AppSetting.ecpDeviceName));
    }

    /** BE3: with the SIM guard on, an untrusted SIM inserted locks the device and the premium seat reports the SIM change to the portal. */
    @Test
    public void be3_untrustedSimReportsToThePortal() throws Exception {
        File requests = new File(protectedAndSignedIn(), "requests");
        SettingsStore.setSetting(AppSetting.antitheftActiveSimMatching, true);
        shadowOf(Device.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(Device.app().getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSubscriberId("230019999");
        Device.app().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        assertTrue(Device.await(() -> new String(read(requests)).contains("SIM_CARD_CHANGED"), 10));
        assertEquals(2, SettingsStore.getSetting(AppSetting.antitheftScreenLockState).intValue());
        assertTrue(new String(read(requests)).matches("(?s).*report-event.*\"SIM_CARD_CHANGED\".*230019999.*"));
    }

    /** BE3: the system's low-battery broadcast reaches the portal as the seat's BATTERY_LOW event. */
    @Test
    public void be3_lowBatteryReportsToThePortal() {
        File requests = new File(protectedAndSignedIn(), "requests");
        Device.app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        assertTrue(Device.await(() -> new String(read(requests)).matches("(?s).*report-event.*\"BATTERY_LOW\".*"), 10));
    }

    static byte[] read(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void be3_antitheftPortalReportsItsFeaturesOffOnFreshInstall() {
        // The server's product data: basic (FREE) and full (PREMIUM) anti-theft, both off while anti-theft is off.
        @SuppressWarnings("unchecked")
        List<StatusKey> features = (List<StatusKey>) ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.RDM_GET_PRODUCT_DATA).getResult();
        assertEquals(2, features.size());
        assertEquals("AT_BASIC", features.get(0).getName());
        assertEquals("AT_FULL", features.get(1).getName());
        assertFalse(features.get(0).isActive() || features.get(1).isActive());
    }
}
