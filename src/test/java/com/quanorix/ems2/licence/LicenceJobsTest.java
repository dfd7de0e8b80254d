package com.quanorix.ems2.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;
import android.util.Base64;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.common.SecurityModule;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.VendorServer;

import unnamed.ActivationParams;
import unnamed.ActivationStatus;
import unnamed.AppSetting;
import unnamed.ChannelFactory;
import unnamed.LicenseManager;
import unnamed.LicenseState;
import unnamed.ModuleBus;
import unnamed.ModuleChannel;
import unnamed.ReplyEvent;
import unnamed.ResyncActivationModule;
import unnamed.SettingsStore;
import unnamed.StorageUtils;
import unnamed.TaskState2;

/**
 * The licence jobs without a page of their own and the resync: the request goes to DEXTER, which
 * posts it to the licence server stand-in; that refuses it, so each ends on the refusal (183).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceJobsTest {

    private static ReplyEvent reply;

    @Before
    public void start() {
        Device.launchMain();
        awaitIdleDexter();
    }

    @Test
    public void bf4_operatorSmsStartsActivationThatTheLicenceServerRefuses() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            // The operator's SMS: "acme" and the scrambled "uid|password" in Base64, as the system delivers it.
            byte[] scrambled = SecurityModule.decodeBytes(Base64.encode("EAV-1234|secret".getBytes(), Base64.NO_WRAP));
            byte[] text = ("acme " + Base64.encodeToString(scrambled, Base64.NO_WRAP)).getBytes(StandardCharsets.UTF_16BE);
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            pdu.write(new byte[] {0, 4, 11, (byte) 0x91, 0x61, 0x05, 0x55, 0x15, 0x32, (byte) 0xF4, 0, 8, 0x52, 0x10, (byte) 0x91, 0, 0, 0, 0, (byte) text.length});
            pdu.write(text);
            Device.app().sendOrderedBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                    .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"), null);
            // Refused, not offline (181 would be NETWORK_ERROR).
            assertTrue(Device.await(() -> TaskState2.FAILED == ModuleBus.sendCommandTo(ModuleAddress.SMS_ACTIVATION,
                    CmdCode.ACTIVATION_GET_TELECOM_SMS_STATUS).getResult(), 30));
            assertTrue(lastRequest(server).contains(SecurityModule.encodeText("EAV-1234")));
        }
    }

    /**
     * The activation wizard's first step resyncs; the licence server refuses it and the wizard
     * lists the methods, whose resync entry (TelecomResyncPage) resyncs again. Each request the
     * server received names the resync and this device in its AUX block.
     */
    @Test
    public void s62_resyncRequestsReachTheLicenceServerWithTheirAuxBlock() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            Activity page = LicencePagesTest.activationList();
            assertResyncAux(lastRequest(server));
            int resyncs = server.file("registration").list().length;
            LicencePagesTest.choose(page, R.string.activation_telekom_resync_caption);
            LicencePagesTest.awaitRefusal(page);
            assertEquals(ModuleAddress.TELECOM_ACTIVATION, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_LAST_MODULE).getResult());
            assertEquals(resyncs + 1, server.file("registration").list().length);
            assertResyncAux(lastRequest(server));
        }
    }

    private static void assertResyncAux(String request) {
        Matcher aux = Pattern.compile("<NODE NAME=\"AuxilliaryParams\" TYPE=\"XML\"><!\\[CDATA\\[(.*)]]>", Pattern.DOTALL).matcher(request);
        assertTrue(request, aux.find());
        assertTrue(aux.group(1), aux.group(1).contains("ACTION=\"RESYNC\""));
        assertTrue(aux.group(1), aux.group(1).contains("<Identifier>" + ActivationParams.getDeviceIdentifier() + "</Identifier>"));
    }

    /**
     * BF3 behind a premium licence that expires within the warning days and names another device:
     * the daily refresh resyncs it and starts the two days after which a refresh removes it.
     */
    @Test
    public void bf3_dailyRefreshResyncsAndRemovesAPremiumLicenceWithoutThisDevicesIdAfterTwoDays() throws Exception {
        try (VendorServer server = VendorServer.start()) {
            File premium = new File(StorageUtils.getFilesDirPath() + "sysengine.dat");
            licenceOfAnotherDevice();
            ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_PERIODIC_REFRESH);
            long since = SettingsStore.getSetting(AppSetting.guidKeySetting);
            assertTrue(since > 0);
            assertTrue(Device.await(() -> server.file("registration/1.xml").isFile(), 30));
            awaitIdleDexter();
            assertTrue(lastRequest(server), lastRequest(server).contains("ACTION=\"RESYNC\""));
            assertTrue(premium.isFile());
            // Two days on (the app reads the wall clock, so the start of the two days moves back);
            // the refused resync's re-verification fell back to no licence, so it is put back.
            SettingsStore.setSetting(AppSetting.guidKeySetting, since - ResyncActivationModule.resyncIntervalMillis);
            licenceOfAnotherDevice();
            ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_PERIODIC_REFRESH);
            assertFalse(premium.exists());
            assertEquals(Long.valueOf(0L), SettingsStore.getSetting(AppSetting.guidKeySetting));
            awaitIdleDexter();
        }
    }

    /** Puts the app behind a premium licence that expires in a week and whose AUX block names another device. */
    private static void licenceOfAnotherDevice() throws ReflectiveOperationException {
        Device.license(LicenseManager.LicenseState.PREMIUM);
        Field expiry = UtilityModule.LicenseInfo.class.getDeclaredField("expiryMillis");
        Field params = UtilityModule.LicenseInfo.class.getDeclaredField("rawParams");
        expiry.setAccessible(true);
        params.setAccessible(true);
        expiry.set(LicenseState.getLicenseInfo(), System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        params.set(LicenseState.getLicenseInfo(), "<AUX><Identifier>another-device</Identifier></AUX>");
    }

    /** Listens as the progress page does while the action runs, and returns the activation's error. */
    static ActivationStatus awaitResult(Runnable action) {
        reply = null;
        ModuleChannel ui = ChannelFactory.createNamedChannel("LicenceJobsTest", r -> reply = r);
        ui.sendCommandWithData(ModuleAddress.ACTIVATION, CmdCode.UI_CHANNEL_INIT, false);
        action.run();
        Device.await(() -> reply != null, 30);
        ui.unregister();
        assertNotNull("no activation result", reply);
        assertEquals(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, reply.getReplyCode());
        return (ActivationStatus) reply.getPayload();
    }

    /** The last request the licence server stand-in received. */
    public static String lastRequest(VendorServer server) throws IOException {
        String[] kept = server.file("registration").list();
        assertNotNull("no request reached the licence server", kept);
        return new String(Files.readAllBytes(server.file("registration/" + kept.length + ".xml").toPath()), StandardCharsets.UTF_8);
    }

    /** Waits until the activation the start-up chain may have begun (a resync) has ended. */
    static void awaitIdleDexter() {
        Device.await(() -> !Boolean.TRUE.equals(
                ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_IN_PROGRESS).getResult()), 30);
    }

    static void pause() {
        Device.idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
