package com.quanorix.ems2.filter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.Device;
import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.DialogActivity;
import com.quanorix.ems2.gui.MainActivity;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.*;

/** The call/SMS filter's and anti-phishing's jobs on an installed app that holds no licence. */
@RunWith(RobolectricTestRunner.class)
public class FilterJobsTest {

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        Device.idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean premiumPage(Activity a) {
        return Device.page(a) instanceof PremiumLandingPage || Device.page(a) instanceof PromotionScreen;
    }

    @Test
    public void s35_filterModuleOpensItsMenuAndItemsAskForPremium() {
        Activity a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTISPAM));
        assertTrue(Device.page(a) instanceof AntispamMenuPage2);
        assertEquals(a.getString(R.string.menu_antispam), text(a, R.id.page_header));
        assertEquals(a.getString(R.string.menu_rules), ((TextView) a.findViewById(R.id.antispam_rules).findViewById(R.id.menu_item_name)).getText().toString());
        // The module switch asks for premium; the items themselves open their pages.
        click(a, R.id.menu_feature);
        assertTrue(premiumPage(a));
        a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTISPAM));
        click(a, R.id.antispam_rules);
        assertTrue(Device.page(a) instanceof AntispamRuleListPage);
    }

    @Test
    public void s36_newRuleIsNotStoredWithoutLicence() {
        Activity a = Device.open(GuiModuleNavigationPath.standalonePage(AntispamRuleListPage.class));
        Device.page(a).onAction(4);
        Device.idle();
        assertTrue(Device.page(a) instanceof AntispamRuleEditFragment);
        ((EditText) a.findViewById(R.id.person_name)).setText("Spam");
        click(a, R.id.button_right);
        // The bus refuses ANTISPAM_ADD_RULE (FREE): the editor stays open and no rule is stored.
        assertTrue(Device.page(a) instanceof AntispamRuleEditFragment);
        assertTrue(SettingsStore.getListSetting(AppSetting.antispamRuleList).isEmpty());
        click(a, R.id.button_left);
        assertTrue(Device.page(a) instanceof AntispamRuleListPage);
    }

    @Test
    public void s36_storedRuleIsListedAndItsDeleteRefusedWithoutLicence() {
        AntispamRule rule = new AntispamRule();
        rule.regenerateUuid();
        rule.setName("Spam");
        SettingsStore.addListItem(AppSetting.antispamRuleList, rule);
        Activity a = Device.open(GuiModuleNavigationPath.standalonePage(AntispamRuleListPage.class));
        EntityListView<AntispamRule> list = ((AntispamRulesPage) Device.page(a).getPageController()).getRuleList();
        assertEquals(1, list.getEntities().size());
        assertEquals("Spam", list.getEntities().get(0).getName());
        list.selectItem(list.getEntities().get(0));
        Device.page(a).onAction(2);
        assertEquals(1, SettingsStore.getListSetting(AppSetting.antispamRuleList).size());
        assertEquals(1, list.getEntities().size());
    }

    @Test
    public void s37_openingHistoryMarksBlockedItemsSeen() {
        SettingsStore.setSetting(AppSetting.antispamLogNewItemsCount, 3);
        Activity a = Device.open(GuiModuleNavigationPath.standalonePage(AntispamHistoryPage2.class));
        assertTrue(Device.page(a) instanceof AntispamHistoryPage2);
        assertEquals(0, (int) SettingsStore.getSetting(AppSetting.antispamLogNewItemsCount));
        assertTrue(SettingsStore.getSetting(AppSetting.antispamLogLastModificationTime) > 0);
        // The log commands are refused without a licence: both tabs stay empty.
        click(a, R.id.all_items_button);
        assertEquals(0, ((AntispamHistoryPage) Device.page(a).getPageController()).getHistoryList().getEntities().size());
    }

    @Test
    public void s37_s38_callerEntryOpensPersonRuleForThatCaller() {
        // What a history entry and "block last caller" open: a new blocking rule for that person.
        Activity a = Device.open(GuiModuleNavigationPath.standalonePage(AntispamRuleEditFragment.class,
                AntispamRuleEditFragment.createPersonRuleArgs("Bob", "+420777123456", AntispamRule.RuleOwner.USER)));
        assertTrue(Device.page(a) instanceof AntispamRuleEditFragment);
        assertEquals("Bob", ((EditText) a.findViewById(R.id.person_name)).getText().toString());
        AntispamRule shown = new AntispamRule();
        ((AntispamRuleFragment) Device.page(a).getPageController()).saveRule(shown);
        assertEquals(3, shown.getType());
        assertTrue(shown.isBlock());
        assertEquals("[+420777123456]", shown.getTags().toString());
    }

    @Test
    public void s38_blockLastCallerIsRefusedWithoutLicence() {
        Activity a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTISPAM));
        click(a, R.id.antispam_block_last_comunication);
        // ANTISPAM_GET_LAST_COMUNICATION (FREE) is refused: no history reply, so no rule editor opens.
        assertTrue(Device.page(a) instanceof AntispamMenuPage2);
        assertNull(ModuleBus.sendCommandTo(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_LAST_COMUNICATION).getResult());
    }

    @Test
    public void s39_antiphishingPageShowsItsSwitchAndPremiumOffer() {
        Activity a = Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTIPHISHING));
        assertTrue(Device.page(a) instanceof AntiphishingPage);
        assertEquals(a.getString(R.string.tile_antiphishing), text(a, R.id.page_header));
        assertEquals(a.getString(R.string.tile_antiphishing), ((TextView) a.findViewById(R.id.menu_feature).findViewById(R.id.menu_item_name)).getText().toString());
        click(a, R.id.menu_feature);
        assertTrue(premiumPage(a));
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
    public void s41_phishingWarningShowsCategoryAndUrl() {
        Device.open(GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.ANTIPHISHING));
        IntentLauncher.showTextDialog(ThreatCategory.PHISHING, "http://phish.invalid/login");
        Activity d = Device.launchNext();
        assertTrue(d instanceof DialogActivity);
        assertEquals("http://phish.invalid/login", text(d, R.id.url));
        assertTrue(text(d, R.id.info).length() > 0);
        click(d, R.id.ok_button);
        assertTrue(d.isFinishing());
    }
}
