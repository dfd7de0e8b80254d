/*
 * Static builders that compose Rule trees from constants, first-match alternatives and condition
 * gates.
 */
package unnamed;

public class RuleFactory {

	public static Rule constant(Step result) {
		return new ConstantRule(result);
	}

	public static Rule defaultResult() {
		// Each call creates a fresh step through StepFactory.
		return new ConstantRule(StepFactory.createStep());
	}

	public static Rule fromEvent(Event event) {
		return new ConstantRule(StepFactory.createTriggered(event));
	}

	/**
	 * Order matters: the first rule that returns a non-null step wins.
	 */
	public static Rule any(Rule... rules) {
		return new CompositeRule(rules);
	}

	public static Rule when(Condition2 condition, Rule rule) {
		return new ConditionalRule(condition, rule);
	}

	public static Rule whenResult(Condition2 condition, Step result) {
		return when(condition, constant(result));
	}

}
