package com.quanorix.ems2.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.gui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.*;

/** The rules the premium jobs rest on: the status of a licence-less install, the expiry notice count, billing errors. */
@RunWith(RobolectricTestRunner.class)
public class PremiumRulesTest {

    /** With no licence at all the tile shows the missing-licence status, not the premium-expiry notice. */
    @Test
    public void noLicenceShowsLicenceMissingNotPremiumExpiry() {
        MainActivity main = Device.launchMain();
        assertEquals(ProtectionStatus.LICENSE_EXPIRED, ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.GET_GLOBAL_STATUS_MODULE).getResult());
        assertEquals(false, ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.IS_PREMIUM_EXPIRED_ACTIVE).getResult());
        assertEquals(main.getString(R.string.status_premium_expired), ((TextView) main.findViewById(R.id.status_text)).getText().toString());
    }

    /** Visits to the expired screen within a day use up one notice only. */
    @Test
    public void expiredScreenVisitsWithinADayCountOnce() {
        Device.launchMain();
        ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.PREMIUM_EXPIRED_SCREEN_VISITED);
        ModuleBus.sendCommandTo(ModuleAddress.PREMIUM_EXPIRATION_MONITORING, CmdCode.PREMIUM_EXPIRED_SCREEN_VISITED);
        assertEquals(2, (int) SettingsStore.getSetting(AppSetting.notificationPremiumExpiredNoOfTimesLeft));
    }

    /** Play billing that is not supported ends the purchase with error code 3 (not supported), not 1. */
    @Test
    public void unsupportedBillingEndsWithCode3() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(Device.app()).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Billing"),
                new IInAppBillingService.Stub() {
                    @Override
                    public int isBillingSupported(int apiVersion, String packageName, String type) {
                        return 3;
                    }
                });
        Device.launchMain();
        List<ReplyEvent> replies = new ArrayList<>();
        ChannelFactory.createChannelForClass(PremiumRulesTest.class, replies::add)
                .sendCommandWithData(ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION, CmdCode.ACTIVATION_ACTIVATE, null);
        for (long end = System.currentTimeMillis() + 10000; replies.isEmpty(); Thread.yield()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ReplyCmdCode.ACTIVATION_FINISHED_WITH_ERROR, replies.get(0).getReplyCode());
        assertEquals(3, ((ActivationStatus) replies.get(0).getPayload()).getCode());
    }
}
