package com.quanorix.ems2.filter;

import static org.junit.Assert.*;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.*;

/** The checks a filter rule passes before the rule editor (S36) may store it, and the rule counts the pages read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartTest's sandbox: the native library loads in one sandbox per JVM
public class FilterRuleValidationTest {

    static AntispamRule rule(int type, String name, AntispamRule.RuleOwner owner, String... numbers) {
        AntispamRule r = new AntispamRule();
        r.regenerateUuid();
        r.setType(type);
        r.setName(name);
        r.setOwner(owner);
        r.setTags(new LinkedList<>(Arrays.asList(numbers)));
        return r;
    }

    static int rulesCount(AntispamRule.RuleOwner owner) {
        return (Integer) ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_UI, CmdCode.ANTISPAM_GET_RULES_COUNT, owner).getResult();
    }

    @Test
    public void s36_invalidRulesAreRefusedWithTheEditorsErrorCodes() {
        AntispamRule.RuleOwner user = AntispamRule.RuleOwner.USER;
        // The codes the editor turns into its toasts: missing name, missing number, missing group.
        assertEquals(103, SettingsStore.addListItem(AppSetting.antispamRuleList, rule(3, "", user, "+420777123456")));
        assertEquals(160, SettingsStore.addListItem(AppSetting.antispamRuleList, rule(3, "Bob", user)));
        assertEquals(165, SettingsStore.addListItem(AppSetting.antispamRuleList, rule(5, "Friends", user)));
        assertEquals(166, SettingsStore.addListItem(AppSetting.antispamAdminRuleList, rule(5, "Friends", AntispamRule.RuleOwner.ADMIN)));
        assertEquals(170, SettingsStore.addListItem(AppSetting.antispamRuleList, rule(9, "Odd", user)));
        assertEquals(0, rulesCount(user));
        assertEquals(0, SettingsStore.addListItem(AppSetting.antispamRuleList, rule(3, "Bob", user, "+420777123456")));
        // An anonymous-caller rule needs neither name nor number.
        assertEquals(0, SettingsStore.addListItem(AppSetting.antispamRuleList, rule(2, "", user)));
        assertEquals(2, rulesCount(user));
        assertEquals(2, rulesCount(null));
        assertEquals(0, rulesCount(AntispamRule.RuleOwner.ADMIN));
    }
}
