/*
 * Checks antispam rules and returns 0 when no rule is broken, otherwise a single numeric error
 * code.
 */
package unnamed;

public class ObjectValidator implements Validator {

	@Override
	public int validate(Object object) {
		int error = 0;

		// Non-rule objects get 100 and types outside 0–5 get 170. Type 3 needs a name (103), then
		// tags (160); type 5 rejects ADMIN owners (166), then profile ids of 0 or less (165).
		if (object instanceof AntispamRule) {
			AntispamRule rule = (AntispamRule) object;

			// validate type
			if ((rule.getType() != 0) &&
					(rule.getType() != 1) &&
					(rule.getType() != 4) &&
					(rule.getType() != 2) &&
					(rule.getType() != 3) &&
					(rule.getType() != 5)) {
				error = 170;
			}
			else if (rule.getType() == 3) {
				if (StringUtils.isEmpty(rule.getName())) {
					error = 103;
				} else if (rule.getTags().size() == 0) {
					error = 160;
				}
			}
			if (rule.getType() == 5) {
				if (rule.getOwner() == AntispamRule.RuleOwner.ADMIN) {
					error = 166;
				} else if (rule.getProfileId() <= 0) {
					error = 165;
				}
			}
		} else {
			error = 100;
		}

		return error;
	}
}
