package unnamed;

import com.quanorix.ems2.R;

import java.util.Arrays;
import java.util.List;

/**
 * Template for creating blocking rules
 */

public enum AntispamRuleType {
	RULE_TYPE_PERSON(R.string.antispam_person, 3),

	RULE_TYPE_GROUP(R.string.antispam_group, 5),

	RULE_TYPE_ALL_UNKNOWN(R.string.antispam_all_unknown, 0),

	RULE_TYPE_ALL_KNOWN(R.string.antispam_all_known, 1),

	RULE_TYPE_ALL(R.string.antispam_all, 4),

	RULE_TYPE_ANONYMOUS(R.string.antispam_anonymous, 2);

	private int labelResId;
	private int value;

	/**
	 * Private constructor
	 * 
	 * @param labelResId
	 *            ID of string resource label
	 * @param value
	 *            assigned value
	 */
	private AntispamRuleType(int labelResId, int value)
	{
		this.labelResId = labelResId;
		this.value = value;
	}

	/**
	 * Creates list of all elements of this enumeration
	 * 
	 * @return list of all elements
	 */
	public static List<AntispamRuleType> getAll()
	{
		return Arrays.asList(values());
	}

	/**
	 * Returns assigned value
	 * 
	 * @return assigned value
	 */
	public int getValue()
	{
		return value;
	}

	@Override
	public String toString()
	{
		return ResourceHelper.getString(labelResId);
	}
}
