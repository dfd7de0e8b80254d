package com.quanorix.ems2.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Telephony;
import android.util.Base64;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ActivationMessage;
import unnamed.ActivationParams;
import unnamed.ActivationStatus;
import unnamed.AppSetting;
import unnamed.ChannelFactory;
import unnamed.CommandDispatcher;
import unnamed.LicenseManager;
import unnamed.LicenseState;
import unnamed.ModuleBus;
import unnamed.ModuleChannel;
import unnamed.ReplyEvent;
import unnamed.SettingsStore;
import unnamed.TaskState2;

/**
 * The licence jobs without a page of their own: the request goes to DEXTER, which can reach no
 * activation server, so it ends with the communication error that the activation module replies
 * to the UI channel of the progress page.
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
    public void bf4_operatorSmsStartsActivationThatEndsFailed() throws Exception {
        // The operator's SMS: "acme" and the scrambled "uid|password" in Base64, as the system delivers it.
        byte[] scrambled = SecurityModule.decodeBytes(Base64.encode("EAV-1234|secret".getBytes(), Base64.NO_WRAP));
        byte[] text = ("acme " + Base64.encodeToString(scrambled, Base64.NO_WRAP)).getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0, 4, 11, (byte) 0x91, 0x61, 0x05, 0x55, 0x15, 0x32, (byte) 0xF4, 0, 8, 0x52, 0x10, (byte) 0x91, 0, 0, 0, 0, (byte) text.length});
        pdu.write(text);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
        assertCommunicationError(awaitResult(() -> Device.app().sendOrderedBroadcast(sms, null)));
        assertTrue(lastRequest().contains(SecurityModule.encodeText("EAV-1234")));
        assertTrue(Arrays.asList(TaskState2.FAILED, TaskState2.NETWORK_ERROR).contains(
                ModuleBus.sendCommandTo(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_GET_TELECOM_SMS_STATUS).getResult()));
    }

    @Test
    public void s62_resyncRequestCarriesItsAuxBlockAndEndsOnCommunicationError() throws Exception {
        assertCommunicationError(send(ModuleAddress.ACTIVATION, CmdCode.ACTIVATION_RESYNC, null));
        // The body RegistrationRequestTask posts: its AUX block names the resync and this device.
        Matcher aux = Pattern.compile("<NODE NAME=\"AuxilliaryParams\" TYPE=\"XML\"><!\\[CDATA\\[(.*)]]>", Pattern.DOTALL).matcher(lastRequest());
        assertTrue(lastRequest(), aux.find());
        assertTrue(aux.group(1), aux.group(1).contains("ACTION=\"RESYNC\""));
        assertTrue(aux.group(1), aux.group(1).contains("<Identifier>" + ActivationParams.getDeviceIdentifier() + "</Identifier>"));
    }

    @Test
    public void s62_telecomResyncEndsOnCommunicationError() {
        // What TelecomResyncPage sends when the activation wizard opens it.
        assertCommunicationError(activate(ModuleAddress.TELECOM_ACTIVATION, null));
        assertEquals(ModuleAddress.TELECOM_ACTIVATION, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_LAST_MODULE).getResult());
    }

    @Test
    public void bf3_periodicRefreshWithoutLicenceStartsNoResyncAndRemovesNothing() {
        ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_PERIODIC_REFRESH);
        Device.idle();
        assertEquals(Boolean.FALSE, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_IN_PROGRESS).getResult());
        assertEquals(Long.valueOf(0L), SettingsStore.getSetting(AppSetting.guidKeySetting));
        assertEquals(LicenseManager.LicenseState.UNKNOWN, LicenseState.getLicenseType());
    }

    static ActivationStatus activate(ModuleAddress module, Object data) {
        return send(module, CmdCode.ACTIVATION_ACTIVATE, data);
    }

    /** Opens the progress page's channel to the activation module, sends the command and waits for the result. */
    static ActivationStatus send(ModuleAddress module, CmdCode code, Object data) {
        return awaitResult(() -> ModuleBus.sendCommandWithData(module, code, data));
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

    /** The text of the last request DEXTER sent (nothing else shows it: it goes to the server only). */
    static String lastRequest() throws Exception {
        Field modules = CommandDispatcher.class.getDeclaredField("modules");
        Field request = ActivationMessage.class.getDeclaredField("activationRequest");
        modules.setAccessible(true);
        request.setAccessible(true);
        Object dexter = ((Map<?, ?>) modules.get(null)).get(ModuleAddress.DEXTER);
        return ((ActivationMessage.ActivationRequest) request.get(dexter)).getName();
    }

    static void assertCommunicationError(ActivationStatus status) {
        // 181: the server answered with an error; 182: no answer (offline).
        assertTrue("code " + status.getCode(), status.getCode() == 181 || status.getCode() == 182);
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
