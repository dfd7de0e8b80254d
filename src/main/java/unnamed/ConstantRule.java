/*
 * A rule that answers with the same step whatever the store holds, and collects that step as its
 * result.
 */
package unnamed;

import java.util.List;

class ConstantRule extends StepGroup {

	private Step result;

	public ConstantRule(Step aResult) {
		result = aResult;
	}

	@Override
	public Step match(StateStore store) {
		return result;
	}

	@Override
	protected void collectInto(List<Step> steps) {
		steps.add(result);
	}

}
