package com.quanorix.ems2.filter;

import static org.junit.Assert.*;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.*;

/** The checks a filter rule passes before the rule editor (S36) may store it, and how BH1 compares an incoming number with a rule. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // StartTest's sandbox: the native library loads in one sandbox per JVM
public class FilterRuleChecksTest {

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

    static AntispamRule blocking(int type, String... numbers) {
        AntispamRule r = rule(type, "Spam", AntispamRule.RuleOwner.USER, numbers);
        r.setBlock(true);
        r.setApplyToMask(15);
        r.setDateTimeIgnores(true);
        return r;
    }

    static AntispamRule match(String number, AntispamRule r) {
        return CallRuleResolver.findMatchingRule(number, CallRuleResolver.CommunicationType.IN_CALL, new FeatureIndex(),
                Collections.<AntispamRule>emptyList(), Collections.singletonList(r), new Date());
    }

    @Test
    public void bh1_numbersMatchWhateverTheirFormatAndEmergencyCallsPass() {
        AntispamRule person = blocking(3, "+420777123456"), bank = blocking(3, "BANK");
        assertSame(person, match("+420 777-123-456", person));
        assertNull(match("+420777123457", person));
        // A sender's name matches only as written.
        assertSame(bank, match("BANK", bank));
        assertNull(match("Bank", bank));
        // Not even a rule that blocks every number stops an emergency call.
        assertNull(match("112", blocking(4)));
        assertNotNull(match("+420777123456", blocking(4)));
    }
}
