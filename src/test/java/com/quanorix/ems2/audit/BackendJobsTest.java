package com.quanorix.ems2.audit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicReference;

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

    @Test
    public void be2_ecpRequestFailsWithoutServer() throws Exception {
        assertEquals(false, ModuleBus.sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult());
        AtomicReference<String> outcome = new AtomicReference<>();
        ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_SEND_REQUEST, new ReportEventRequest(new EcpRequest.EcpRequestListener() {
            public void onSuccess(EcpRequest.EcpRequestResult r) { outcome.set("success"); }
            public void onFailure(EcpRequest.EcpRequestResult r) { outcome.set(r == EcpRequest.ERROR_RESULT ? "error" : "other"); }
        }, AntitheftEvent.SIM_CARD_CHANGED, ""));
        // The native stand-in reaches no server: the request ends on the worker's error result.
        assertTrue(Device.await(() -> outcome.get() != null, 10));
        assertEquals("error", outcome.get());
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
