package com.quanorix.ems2.audit;

import static org.junit.Assert.*;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.*;

/** Requests to the ECP server: BE2's failure and retry path with no server, and what BE3's anti-theft reports carry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartTest's sandbox: the native library loads in one sandbox per JVM
public class EcpRequestsTest {

    /** A request as the app queues them, counting how often the worker builds its message. */
    static class Counted extends EcpRequest {
        final AtomicInteger sends = new AtomicInteger();
        Counted(int flags, EcpRequestListener listener) { super(listener, flags); }
        @Override public ECPMessage buildMessage() { sends.incrementAndGet(); return super.buildMessage(); }
    }

    static final class Outcome implements EcpRequest.EcpRequestListener {
        final AtomicReference<String> got = new AtomicReference<>();
        public void onSuccess(EcpRequest.EcpRequestResult r) { got.set("success"); }
        public void onFailure(EcpRequest.EcpRequestResult r) { got.set("failure"); }
    }

    static void send(EcpRequest request) {
        ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, request);
    }

    /** Queues a plain request behind the others and waits for its failure: the worker has finished every request before it. */
    static void drainQueue() throws InterruptedException {
        Outcome marker = new Outcome();
        send(new EcpRequest(marker));
        assertTrue(Device.await(() -> marker.got.get() != null, 10));
        assertEquals("failure", marker.got.get());
    }

    @Test
    public void be2_failedBlockingRequestIsResentWhenTheNetworkReturns() throws Exception {
        Outcome blockingOutcome = new Outcome();
        Counted blocking = new Counted(1, blockingOutcome), firstSilent = new Counted(3, null), lastSilent = new Counted(3, null);
        send(blocking);
        send(firstSilent);
        send(lastSilent);
        drainQueue();
        // The worker makes its three attempts (TimedTask2) at each request.
        assertEquals(3, blocking.sends.get());
        // A blocking request's failure is not reported: it waits for the network.
        assertNull(blockingOutcome.got.get());
        ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.SYSTEM_BROADCAST_CONNECTIVITY_CHANGE);
        drainQueue();
        assertEquals(6, blocking.sends.get());
        // Of two silent requests of one kind only the later one is sent again.
        assertEquals(3, firstSilent.sends.get());
        assertEquals(6, lastSilent.sends.get());
        assertNull(blockingOutcome.got.get());
    }

    @Test
    public void be3_reportCarriesSeatEventAndPayloadAndTheDeviceLabelIsSanitized() {
        SettingsStore.setSetting(AppSetting.ecpSeatId, "seat-7");
        ECPMessage report = new ReportEventRequest(null, AntitheftEvent.MESSAGE_DISPLAYED, "Call me").buildMessage();
        String xml = report.getCompactXml();
        report.destroy();
        for (String part : new String[] {"seat-7", "report-event", "MESSAGE_DISPLAYED", "Call me"})
            assertTrue(part + " in " + xml, xml.contains(part));
        // The owner's name labels the device on the portal, its punctuation turned into spaces.
        SettingsStore.setSetting(AppSetting.antitheftContactName, "Bob's #1");
        assertEquals("Bob s  1", AntitheftEventReporter.getSanitizedLabel());
    }
}
