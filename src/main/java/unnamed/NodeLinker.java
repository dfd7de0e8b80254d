/*
 * Static helpers that wire wizard steps together with constant routing rules. A linked step routes
 * on to its successor, and the successor's forward route points at the navigator's terminal node,
 * so the last step linked leaves the flow.
 */
package unnamed;

/**
 * NodeLinker creates link between couples of steps in the context of the wizard flow.
 */
public class NodeLinker {
	private static void linkNodes(WizardNavigator factory, Step first, Step second) {
		Rule target = RuleFactory.constant(second);
		first.setDefaultRoute(target);
		first.setBackRoute(target);
		second.setForwardRoute(factory.getTerminalNode());
	}
	
	public static void linkWithEvent(WizardNavigator factory, Event evt, Step first, Step second) {
		first.setRoute(evt, RuleFactory.constant(second));
		second.setForwardRoute(factory.getTerminalNode());
	}

	/**
	 * Links each neighbouring pair in order: for a, b, c it links a to b, then b to c. Fewer than
	 * two nodes links nothing.
	 */
	public static void linkChain(WizardNavigator factory, Step... nodes) {
		for (int i = 1; i < nodes.length; i++) {
			NodeLinker.linkNodes(factory, nodes[i-1], nodes[i]);
		}
	}
	
	public static <T extends BasePage & StepController> WizardStep<T> createStep(
			Class<T> type, Class<? extends BaseMenuFragment> sidePanel, Step nextNode, int layoutId) {
		WizardStep<T> step = StepFactory.createWizardStep(type, layoutId);
		step.setFragmentClass(sidePanel);
		step.setRoute(SwitchMenuFragment.deactivateEvent, RuleFactory.constant(nextNode));
		return step;
	}
}
