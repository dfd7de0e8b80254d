package com.quanorix.ems2.filter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.*;

/** The call/SMS filter's and anti-phishing's jobs on an installed app behind a PREMIUM licence. */
@RunWith(RobolectricTestRunner.class)
public class FilterJobsTest {
    static final String SPAMMER = "+420777123456", FRIEND = "+420777000111";
    static final String BROWSER = "com.android.browser";

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        Device.idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asserts a list's rows show these texts in the views of the given id, once the app's reply has filled it (at most 5 s). */
    static void assertRows(View list, int id, String... expected) {
        Device.await(() -> Device.texts(list, id).equals(Arrays.asList(expected)), 5);
        assertEquals(Arrays.asList(expected), Device.texts(list, id));
    }

    /** Opens the filter's page behind a PREMIUM licence and turns the filter on with its switch. */
    static Activity openFilterSwitchedOn() {
        Activity a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTISPAM), LicenseManager.LicenseState.PREMIUM);
        a.findViewById(R.id.menu_feature).findViewById(R.id.menu_item_enabled).performClick();
        Device.idle();
        return a;
    }

    /** A call rings, as the system announces it to the app's receiver. */
    static void ring(String number) {
        Device.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        Device.idle();
    }

    /** The system's call log (empty). */
    static TableProvider callLog() {
        return Robolectric.setupContentProvider(TableProvider.class, CallLog.AUTHORITY);
    }

    /** The system logs an incoming call it put through, from a contact of that name. */
    static void logCall(TableProvider log, String number, String name) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("name", name);
        call.put("type", CallLog.Calls.INCOMING_TYPE);
        call.put("date", System.currentTimeMillis() + 1000);
        log.insert(CallLog.Calls.CONTENT_URI, call);
    }

    /** The user's rule that blocks the calls and messages of one number. */
    static void storeBlockingRule(String name, String number) {
        AntispamRule rule = FilterRulesTest.rule(3, true, 15, number);
        rule.setName(name);
        assertEquals(0, SettingsStore.addListItem(AppSetting.antispamRuleList, rule));
    }

    /** A browser whose history the app can watch (the stock browser's provider), with no history yet. */
    static TableProvider installBrowser() {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = BROWSER;
        ProviderInfo history = new ProviderInfo();
        history.authority = "browser";
        history.packageName = BROWSER;
        history.name = BROWSER + ".BrowserProvider";
        history.applicationInfo = app;
        PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        browser.applicationInfo = app;
        browser.providers = new ProviderInfo[] {history};
        shadowOf(Device.app().getPackageManager()).installPackage(browser);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = BROWSER;
        ri.activityInfo.name = BROWSER + ".BrowserActivity";
        ri.activityInfo.applicationInfo = app;
        shadowOf(Device.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), ri);
        return Robolectric.setupContentProvider(TableProvider.class, history.authority);
    }

    @Test
    public void s35_filterModuleOpensItsMenuAndItsSwitchTurnsTheFilterOn() {
        Activity a = openFilterSwitchedOn();
        assertTrue(Device.page(a) instanceof AntispamMenuPage2);
        assertEquals(a.getString(R.string.menu_antispam), text(a, R.id.page_header));
        assertEquals(a.getString(R.string.menu_rules), ((TextView) a.findViewById(R.id.antispam_rules).findViewById(R.id.menu_item_name)).getText().toString());
        assertTrue(SettingsStore.getSetting(AppSetting.antispamActive));
        click(a, R.id.antispam_rules);
        assertTrue(Device.page(a) instanceof AntispamRuleListPage);
    }

    @Test
    public void s36_newRuleIsStoredAndListed() {
        Activity a = Device.open(GuiModuleNavigationPath.standalonePage(AntispamRuleListPage.class), LicenseManager.LicenseState.PREMIUM);
        Device.page(a).onAction(4);
        Device.idle();
        assertTrue(Device.page(a) instanceof AntispamRuleEditFragment);
        ((EditText) a.findViewById(R.id.person_name)).setText("Spam");
        ((EditText) a.findViewById(R.id.phone_number)).setText(SPAMMER);
        click(a, R.id.button_right);
        assertTrue(Device.page(a) instanceof AntispamRuleListPage);
        List<AntispamRule> stored = SettingsStore.getListSetting(AppSetting.antispamRuleList);
        assertEquals(1, stored.size());
        assertEquals("Spam", stored.get(0).getName());
        assertEquals("[" + SPAMMER + "]", stored.get(0).getTags().toString());
        assertTrue(stored.get(0).isBlock());
        assertEquals("Spam", ((AntispamRulesPage) Device.page(a).getPageController()).getRuleList().getEntities().get(0).getName());
    }

    @Test
    public void s36_storedRuleIsDeleted() {
        storeBlockingRule("Spam", SPAMMER);
        Activity a = Device.open(GuiModuleNavigationPath.standalonePage(AntispamRuleListPage.class), LicenseManager.LicenseState.PREMIUM);
        EntityListView<AntispamRule> list = ((AntispamRulesPage) Device.page(a).getPageController()).getRuleList();
        assertEquals("Spam", list.getEntities().get(0).getName());
        // A long press selects the rule's row; the delete action then removes it.
        assertTrue(((ViewGroup) a.findViewById(R.id.list_layout)).getChildAt(0).performLongClick());
        Device.page(a).onAction(2);
        Device.idle();
        assertTrue(SettingsStore.getListSetting(AppSetting.antispamRuleList).isEmpty());
        assertTrue(list.getEntities().isEmpty());
    }

    @Test
    public void s37_blockedCallIsListedUnderBlockedAndBothCallsUnderAll() {
        TableProvider log = callLog();
        storeBlockingRule("Spam", SPAMMER);
        Activity a = openFilterSwitchedOn();
        ring(SPAMMER);
        ring(FRIEND);
        logCall(log, FRIEND, "Alice");
        click(a, R.id.antispam_history);
        assertTrue(Device.page(a) instanceof AntispamHistoryPage2);
        // Opening the history marks the blocked call seen.
        assertEquals(0, (int) SettingsStore.getSetting(AppSetting.antispamLogNewItemsCount));
        View list = a.findViewById(R.id.list_layout);
        // The blocked call is listed under its rule's name, the call put through under the contact's.
        assertRows(list, R.id.history_header, "Spam");
        click(a, R.id.all_items_button);
        assertRows(list, R.id.history_header, "Alice", "Spam");
    }

    @Test
    public void s38_lastCallerFromTheCallLogGetsABlockingRule() {
        logCall(callLog(), FRIEND, "Alice");
        Activity a = openFilterSwitchedOn();
        click(a, R.id.antispam_block_last_comunication);
        assertTrue(Device.await(() -> Device.page(a) instanceof AntispamRuleEditFragment, 5));
        assertEquals("Alice", ((EditText) a.findViewById(R.id.person_name)).getText().toString());
        click(a, R.id.button_right);
        List<AntispamRule> stored = SettingsStore.getListSetting(AppSetting.antispamRuleList);
        assertEquals(1, stored.size());
        assertEquals("Alice", stored.get(0).getName());
        assertEquals("[" + FRIEND + "]", stored.get(0).getTags().toString());
        assertTrue(stored.get(0).isBlock());
    }

    @Test
    public void s39_antiphishingListsTheProtectedBrowserAndItsSwitchTurnsItOff() {
        installBrowser();
        Activity a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTIPHISHING), LicenseManager.LicenseState.PREMIUM);
        assertTrue(Device.page(a) instanceof AntiphishingPage);
        assertEquals(a.getString(R.string.tile_antiphishing), text(a, R.id.page_header));
        View list = a.findViewById(R.id.list_layout);
        assertRows(list, R.id.name, BROWSER);
        assertRows(list, R.id.detail, StringUtils.format(a.getString(R.string.antiphishing_browser_checked_pages), "0"));
        // Anti-phishing is on once the licence allows it; its switch turns it off.
        assertTrue(SettingsStore.getSetting(AppSetting.antiphishingActive));
        a.findViewById(R.id.menu_feature).findViewById(R.id.menu_item_enabled).performClick();
        Device.idle();
        assertFalse(SettingsStore.getSetting(AppSetting.antiphishingActive));
    }

    @Test
    public void s40_blockedSiteHistoryOpensFromAntiphishingPage() {
        SettingsStore.setSetting(AppSetting.antiphishingNewItemsCount, 2);
        Activity a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTIPHISHING));
        Device.page(a).onFragmentClicked(R.id.antiphishing_history);
        Device.idle();
        assertTrue(Device.page(a) instanceof AntiphishingHistoryFragment);
        assertEquals(0, (int) SettingsStore.getSetting(AppSetting.antiphishingNewItemsCount));
        assertEquals(a.getString(R.string.menu_history), text(a, R.id.page_header));
    }

    @Test
    public void s41_listedSiteVisitedInTheBrowserIsBlockedAndKeptInTheHistory() {
        TableProvider history = installBrowser();
        Activity a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTIPHISHING), LicenseManager.LicenseState.PREMIUM);
        ContentValues visit = new ContentValues();
        visit.put("url", "http://127.0.0.2/login.html");
        visit.put("title", "Log in");
        visit.put("date", System.currentTimeMillis() - 1000);
        visit.put("visits", 1);
        history.insert(Uri.parse("content://browser/history"), visit);
        // The browser is sent to the block page, and the page leaves the browser's history.
        assertTrue(Device.await(() -> shadowOf(Device.app()).peekNextStartedActivity() != null, 5));
        Intent shown = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(BROWSER, shown.getComponent().getPackageName());
        assertEquals(AntiphishingBrowserObservers.getBlockedPageUri(), shown.getData());
        assertTrue(new File(shown.getData().getPath()).exists());
        assertEquals(0, history.query(Uri.parse("content://browser/history"), null, null, null, null).getCount());
        Device.page(a).onFragmentClicked(R.id.antiphishing_history);
        Device.idle();
        assertTrue(Device.page(a) instanceof AntiphishingHistoryFragment);
        View list = a.findViewById(R.id.list_layout);
        assertRows(list, R.id.page, "127.0.0.2/login.html");
        assertRows(list, R.id.categories, a.getString(R.string.antiphishing_type_phishing));
    }
}
