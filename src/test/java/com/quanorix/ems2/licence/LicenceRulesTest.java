package com.quanorix.ems2.licence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ActivationModePage;
import unnamed.ChannelFactory;
import unnamed.ModuleBus;
import unnamed.ModuleChannel;
import unnamed.ReplyEvent;
import unnamed.SmsMessage2;

/** The rules the licence jobs rest on: one activation at a time, replay of a result, SMS parsing, retry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenceRulesTest {

    private final List<ReplyEvent> replies = new ArrayList<>();

    @Before
    public void start() {
        Device.launchMain();
        LicenceJobsTest.awaitIdleDexter();
        shadowOf(Device.app()).clearNextStartedActivities();
    }

    /** A second request while one runs is dropped; the result is kept for a restored page only. */
    @Test
    public void oneActivationAtATimeAndItsResultReplayedToARestoredPage() {
        ModuleChannel ui = channel(false);
        ModuleBus.sendCommandWithData(ModuleAddress.KEY_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, new Pair<>("a@example.com", "KEY-1"));
        ModuleBus.sendCommandWithData(ModuleAddress.UP_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, new Pair<>("user", "pass"));
        assertEquals(Boolean.TRUE, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_IN_PROGRESS).getResult());
        LicenceJobsTest.awaitIdleDexter();
        for (int i = 0; i < 10; i++) {
            LicenceJobsTest.pause();
        }
        assertEquals(1, replies.size());
        assertEquals(ModuleAddress.KEY_ACTIVATION, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_LAST_MODULE).getResult());
        ui.unregister();
        // A restored progress page gets the stored error again; a new page clears it.
        replies.clear();
        channel(true).unregister();
        assertEquals(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, replies.get(0).getReplyCode());
        channel(false).unregister();
        replies.clear();
        channel(true).unregister();
        assertEquals(0, replies.size());
    }

    /** BF4: only an "acme" SMS with a well-formed code is taken for activation; others pass on. */
    @Test
    public void bf4_smsWithoutActivationCodeIsNotHandled() {
        for (String body : new String[] {"hello", "acme", "acme %%%", "acme " + android.util.Base64.encodeToString("nopipe".getBytes(), 0)}) {
            assertEquals(body, Boolean.FALSE, ModuleBus.sendCommandWithData(ModuleAddress.SMS_ACTIVATION,
                    CmdCode.ACTIVATION_HANDLE_SMS, new SmsMessage2(body, "+100")).getResult());
        }
        assertEquals(Boolean.FALSE, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_IN_PROGRESS).getResult());
    }

    /** S62: Retry on the resync page sends the resync again and ends on the same error. */
    @Test
    public void resyncPageRetryResendsTheResync() {
        Activity page = LicencePagesTest.open(ActivationModePage.class);
        LicencePagesTest.awaitText(page, R.id.status_header, R.string.activation_communication_error);
        page.findViewById(R.id.button_left).performClick();
        assertEquals(page.getString(R.string.activation_communicating), LicencePagesTest.text(page, R.id.status_header));
        assertEquals(Boolean.TRUE, ModuleBus.sendCommandTo(ModuleAddress.DEXTER, CmdCode.ACTIVATION_GET_IN_PROGRESS).getResult());
        LicencePagesTest.awaitText(page, R.id.status_header, R.string.activation_communication_error);
    }

    private ModuleChannel channel(boolean restored) {
        ModuleChannel ui = ChannelFactory.createNamedChannel("LicenceRulesTest", replies::add);
        ui.sendCommandWithData(ModuleAddress.ACTIVATION, CmdCode.UI_CHANNEL_INIT, restored);
        return ui;
    }
}
