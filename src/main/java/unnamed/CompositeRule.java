/*
 * Tries several rules in order and answers with the first non-null step, or null when none match
 * or the list is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class CompositeRule extends StepGroup {
	private List<Rule> rules = new ArrayList<Rule>();

	public CompositeRule(Rule... aRules) {
		for (Rule rule : aRules) {
			rules.add(rule);
		}
	}

	@Override
	public Step match(StateStore store) {
		Step result = null;
		for (Rule rule : rules) {
			result = rule.match(store);
			if (result != null)
				break;
		}
		return result;
	}

	@Override
	protected void collectInto(List<Step> steps) {
		// Collects from every sub-rule, whichever one would match.
		for (Rule rule : rules) {
			collect(steps, rule);
		}
	}

}
