package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class CallRuleResolver
{

	/**
	 * An empty number counts as private. Emergency numbers skip matching, so they always get null.
	 * Only a blocking rule is returned.
	 */
	public static AntispamRule findMatchingRule(String number, CommunicationType type, FeatureIndex featureIndex, List<AntispamRule> generalRules,
												List<AntispamRule> listRules, Date time)
	{
		AntispamRule result = null;

		boolean isPrivate = number.equals("");

		if (isPrivate || !CallUtils.isEmergencyNumber(number))
		{
			// First check the general rules, then the list rules.
			// Within each list check non-blocking rules first, then blocking ones.
			FeatureIndex.FeatureGroup group = isPrivate ? null : featureIndex.findGroupByName(number);
			// The pass with reocurring=false accepts only non-blocking rules; one found here wins
			// and yields null at the end, so allow rules override block rules.
			result = matchRuleInList(generalRules, type, false, isPrivate, group, time, number);
			if (result == null)
			{
				result = matchRuleInList(generalRules, type, true, isPrivate, group, time, number);
			}

			if (result == null)
			{
				result = matchRuleInList(listRules, type, false, isPrivate, group, time, number);
				if (result == null)
				{
					result = matchRuleInList(listRules, type, true, isPrivate, group, time, number);
				}
			}
		}
		// A non-blocking match means "allowed", so it is reported as no rule.
		if (result != null && !result.isBlock())
		{
			result = null;
		}
		return result;
	}

	public static AntispamRule findRuleByNumber(String number, List<AntispamRule> rules)
	{
		for (AntispamRule antispamRule : rules)
		{
			// Type 3 rules match one specific number.
			if (antispamRule.getType() == 3
					&& ContactsHelper.containsMatchingNumber(antispamRule.getTags(), number))
				return antispamRule;
		}
		return null;
	}


	/**
	 * Maps a type to its apply-to bit: SMS 1, MMS 2, IN_CALL 4, OUT_CALL 8.
	 */
	private static int toFlag(CommunicationType communicationType)
	{
		int callType = 0;
		switch (communicationType)
		{
			case IN_CALL:
				callType = 4;
				break;
			case OUT_CALL:
				callType = 8;
				break;
			case MMS:
				callType = 2;
				break;
			case SMS:
				callType = 1;
				break;
		}
		return callType;
	}

	private static AntispamRule matchRuleInList(List<AntispamRule> rules, CommunicationType communicationType, boolean reocurring, boolean isPrivate,
			FeatureIndex.FeatureGroup group, Date time, String number)
	{

		boolean isGroup = group != null;

		final Iterator<AntispamRule> iter1 = rules.iterator();
		while (iter1.hasNext())
		{
			AntispamRule rule = iter1.next();

			int startTime = rule.getFromTime();
			int stopTime = rule.getToTime();
			// A window with stop <= start wraps past midnight, e.g. 1320..360 is 22:00 to 06:00.
			boolean reocurs = stopTime <= startTime;
			// For a wrapped window, the morning part belongs to the day the window started, so the
			// previous day's bit is checked.
			int startDay = reocurs && (rule.getDaysMask() & dayBitmask(time, true)) != 0 ? 1 : 0;
			int stopDay = (rule.getDaysMask() & dayBitmask(time, false)) != 0 ? 1 : 0;
			int minuteOfDay = time.getHours() * 60 + time.getMinutes();

			// Rules that ignore date and time skip this check. Otherwise: a plain window needs
			// today's bit and start..stop. A wrapped window matches until stop if yesterday's bit
			// is set, or from start if today's bit is set.
			if (!rule.isDateTimeIgnores() && !((!reocurs && stopDay != 0 && startTime <= minuteOfDay && minuteOfDay <= stopTime) || (reocurs
					&& startDay != 0 && minuteOfDay <= stopTime) || (reocurs && stopDay != 0 && startTime <= minuteOfDay)))
			{
				continue;
			}

			int ruleType = rule.getType();
			boolean typeMatches = ruleType == 4 || (ruleType == 2 && isPrivate)
					|| (ruleType == 1 && isGroup)
					|| (ruleType == 0 && !isGroup)
					|| (ruleType == 3 && ContactsHelper.containsMatchingNumber(rule.getTags(), number)) || (
					ruleType == 5 && group != null && group.containsId(rule.getProfileId()));

			int callType = toFlag(communicationType);
			int mask = rule.getApplyToMask();

			// reocurring selects the block flag for this pass; the rule's apply-to mask must also
			// contain the communication bit.
			if (!(rule.isBlock() == reocurring && typeMatches && (callType & mask) != 0))
				continue;

			return rule;
		}
		return null;
	}

	private static int dayBitmask(Date time, boolean starts)
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(time);
		if (starts)
		{
			cal.add(Calendar.DATE, -1);
		}
		// Sunday is bit 0 and Saturday bit 6, per Calendar.DAY_OF_WEEK 1..7.
		int mask = 1 << (cal.get(Calendar.DAY_OF_WEEK) - 1);
		return mask;
	}

	public enum CommunicationType
	{
		IN_CALL, OUT_CALL, SMS, MMS
	}
}
