/*
 * Gates a rule behind a condition: match yields null when the condition fails.
 */
package unnamed;

import java.util.List;

class ConditionalRule extends StepGroup {

	Condition2 condition;
	Rule rule;

	public ConditionalRule(Condition2 aCondition, Rule aRule) {
		condition = aCondition;
		rule = aRule;
	}

	@Override
	public Step match(StateStore store) {
		return condition.check(store) ? rule.match(store) : null;
	}

	@Override
	protected void collectInto(List<Step> steps) {
		// The condition is not consulted here, so the rule's steps are always collected.
		collect(steps, rule);
	}

}
