package com.quanorix.ems2.filter;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telecom.TelecomManager;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.*;

/** Call/SMS blocking (BH1) with the rules an incoming call or message is matched against, and the browsers anti-phishing can watch (BH2). */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
    static final String SPAMMER = "+420777123456";
    static final List<AntispamRule> NONE = Collections.emptyList();

    static AntispamRule rule(int type, boolean block, int applyTo, String... numbers) {
        AntispamRule r = new AntispamRule();
        r.regenerateUuid();
        r.setType(type);
        r.setBlock(block);
        r.setApplyToMask(applyTo);
        r.setDateTimeIgnores(true);
        r.setDaysMask(127);
        r.setTags(new LinkedList<>(Arrays.asList(numbers)));
        return r;
    }

    static AntispamRule match(String number, CallRuleResolver.CommunicationType type, List<AntispamRule> admin, List<AntispamRule> user, Date at) {
        return CallRuleResolver.findMatchingRule(number, type, new FeatureIndex(), admin, user, at);
    }

    /** 2024-01-01 was a Monday. */
    static Date at(int day, int hour) {
        return new GregorianCalendar(2024, 0, day, hour, 0).getTime();
    }

    @Test
    public void bh1_ruledCallIsEndedAndLoggedAndAnAllowedOneIsNot() throws Exception {
        List<String> asked = Arrays.asList(Device.app().getPackageManager().getPackageInfo(Device.app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        AtomicInteger ended = new AtomicInteger();
        ((ShadowContextImpl) Shadow.extract(Device.app().getBaseContext())).setSystemService(Context.TELECOM_SERVICE, new TelecomManager(Device.app()) {
            @Override
            public boolean endCall() {
                // As the system from API 28 on: only an app that asks for this permission ends calls.
                if (!asked.contains(Manifest.permission.ANSWER_PHONE_CALLS)) {
                    throw new SecurityException(Manifest.permission.ANSWER_PHONE_CALLS);
                }
                ended.incrementAndGet();
                return true;
            }
        });
        FilterJobsTest.storeBlockingRule("Spam", SPAMMER);
        FilterJobsTest.openFilterSwitchedOn();
        FilterJobsTest.ring("+420777000111");
        assertEquals(0, ended.get());
        FilterJobsTest.ring(SPAMMER);
        assertEquals(1, ended.get());
        // The log keeps its entries in the order they came: once the blocked call's is there, only it is.
        StartupLogChannel log = ModuleRegistry.getModule(LogChannels.class).getStartupLog();
        assertTrue(Device.await(() -> !log.getEntries().isEmpty(), 5));
        assertEquals(1, log.getEntries().size());
        assertEquals(SPAMMER, ((CallRecord) log.getEntries().get(0)).getContactName());
        assertEquals(1, (int) SettingsStore.getSetting(AppSetting.antispamLogNewItemsCount));
    }

    @Test
    public void personRuleBlocksOnlyItsNumberOnItsChannels() {
        AntispamRule r = rule(3, true, 4 | 1, SPAMMER);
        List<AntispamRule> user = Collections.singletonList(r);
        assertSame(r, match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(1, 12)));
        assertSame(r, match(SPAMMER, CallRuleResolver.CommunicationType.SMS, NONE, user, at(1, 12)));
        assertNull(match(SPAMMER, CallRuleResolver.CommunicationType.OUT_CALL, NONE, user, at(1, 12)));
        assertNull(match("+420777000111", CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(1, 12)));
        assertSame(r, CallRuleResolver.findRuleByNumber(SPAMMER, user));
    }

    @Test
    public void adminRulesOutrankUserRulesAndAllowWinsWithinAList() {
        AntispamRule userBlock = rule(4, true, 15), userAllow = rule(3, false, 15, SPAMMER);
        // An allowing admin rule lets the number through whatever the user's rules say.
        assertNull(match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, Collections.singletonList(rule(4, false, 15)), Collections.singletonList(userBlock), at(1, 12)));
        // A blocking admin rule blocks even a number the user allowed.
        AntispamRule adminBlock = rule(3, true, 15, SPAMMER);
        assertSame(adminBlock, match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, Collections.singletonList(adminBlock), Collections.singletonList(userAllow), at(1, 12)));
        // Within the user's list an allow rule beats a block rule, whatever their order.
        assertNull(match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, NONE, Arrays.asList(userBlock, userAllow), at(1, 12)));
        assertSame(userBlock, match("+420777000111", CallRuleResolver.CommunicationType.IN_CALL, NONE, Arrays.asList(userBlock, userAllow), at(1, 12)));
    }

    @Test
    public void nightWindowOnMondayRunsPastMidnight() {
        AntispamRule night = rule(4, true, 15);
        night.setDateTimeIgnores(false);
        night.setDaysMask(1 << 1); // Monday
        night.setFromTime(22 * 60);
        night.setToTime(6 * 60);
        List<AntispamRule> user = Collections.singletonList(night);
        assertSame(night, match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(1, 23)));
        assertSame(night, match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(2, 5)));
        assertNull(match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(1, 5)));
        assertNull(match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(1, 12)));
        assertNull(match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(2, 23)));
    }

    @Test
    public void anonymousRuleCatchesOnlyHiddenNumbers() {
        AntispamRule anonymous = rule(2, true, 15);
        List<AntispamRule> user = Collections.singletonList(anonymous);
        assertSame(anonymous, match("", CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(1, 12)));
        assertNull(match(SPAMMER, CallRuleResolver.CommunicationType.IN_CALL, NONE, user, at(1, 12)));
    }

    @Test
    public void bh2_browserWhoseHistoryCantBeWatchedIsListedAsNotSupported() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = ri.activityInfo.name = "com.uc.browser.en";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        ri.activityInfo.applicationInfo.packageName = "com.uc.browser.en";
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), ri);
        BrowserHistoryMonitor monitor = new BrowserHistoryMonitor(false);
        AppEvent event = new AppEvent(AppEvent.EventType.GET_BROWSERS);
        monitor.execute(event);
        List<ConfigEntry2> browsers = event.getItems();
        assertEquals(1, browsers.size());
        assertEquals("com.uc.browser.en", browsers.get(0).getValue());
        // A browser whose history can't be watched is listed as not supported (type 1).
        assertEquals(1, browsers.get(0).getTypeId());
    }
}
