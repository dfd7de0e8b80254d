/*
 * Walks a wizard graph depth-first from a root rule. visitGroup takes each rule once and visits
 * its result steps; visit takes each step once and calls onVisit, where a subclass can recurse
 * through visitOutputs. Steps on the current path sit in pendingNodes, and meeting one of them
 * again records a cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * NodeVisitor does an action when it visits a node. 
 */
abstract class NodeVisitor {

	private List<Step> pendingNodes = new ArrayList<>();
	private Set<Step> visitedNodes = new HashSet<>();
	private Set<Rule> visitedGroups = new HashSet<>();
	private boolean cycleFound = false;
	private final Rule root;
	
	public NodeVisitor(Rule root) {
		this.root = root;
	}

	abstract void onVisit(Step step);

	void start() {
		visitGroup(root);
	}

	void visit(Step step) {
		if (pendingNodes.contains(step)) {
			cycleFound = true;
		}
		if (!visitedNodes.contains(step)) {
			visitedNodes.add(step);
			pendingNodes.add(step);
			onVisit(step);
			pendingNodes.remove(step);
		}
	}

	void visitOutputs(Step step) {
		List<Event> events = new ArrayList<>(step.getEvents());
		// Sorting the events fixes the order in which outputs are walked.
		Collections.sort(events);
		for (Event event : events) {
			visitGroup(step.routeFor(event));
		}
	}

	void visitGroup(Rule group) {
		if (!visitedGroups.contains(group)) {
			visitedGroups.add(group);
			for (Step subNode : group.getResults()) {
				visit(subNode);
			}
		}
	}

	public boolean hasCycle() {
		return cycleFound;
	}

}
