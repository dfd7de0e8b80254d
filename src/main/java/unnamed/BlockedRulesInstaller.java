package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * Installs the numbers that the configuration blocks as administrator rules of the call and SMS
 * filter; a number that already has a rule is left as it is.
 */
public class BlockedRulesInstaller implements Module {
	@Override
	public void init() {
		List<AntispamRule> rules = SettingsStore.getListSetting(AppSetting.antispamAdminRuleList);
		for (String number : ProductConfigs.getProductConfig().blockedRules) {
			if (CallRuleResolver.findRuleByNumber(number, rules) == null) {
				AntispamRule rule = new AntispamRule();
				rule.regenerateUuid();
				rule.setType(3);
				rule.setName(number);
				LinkedList<String> tags = new LinkedList<String>();
				tags.add(number);
				rule.setTags(tags);
				rule.setBlock(true);
				rule.setDaysMask(127);
				rule.setToTime(1440 - 1);
				rule.setApplyToMask(15);
				rule.setDateTimeIgnores(true);
				rule.setOwner(AntispamRule.RuleOwner.ADMIN);
				SettingsStore.addListItem(AppSetting.antispamAdminRuleList, rule);
			}
		}
	}
}
