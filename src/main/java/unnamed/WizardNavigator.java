/*
 * Runs the wizard as a stack of state machines, one per active flow, with the root flow at the
 * bottom. dispatch stores an event and processEvents drains it. When the current machine handles
 * an event, its current step decides what follows: a PopStep removes the machine and passes the
 * event to the parent, and a ComposedStep pushes a sub-machine. writeTo and readFrom save and
 * rebuild the stack.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WizardNavigator controls the navigation through the wizard steps.
 * When a dispatched event is handled by the current node, the node's
 * current step decides whether to return to the parent flow or to enter a sub-flow.
 */
public class WizardNavigator implements BinarySerializable {

	/**
	 * It yields the step the current machine pops as previous, or a new PopStep when there is
	 * none, which leaves the flow. It lists no results, so a graph walk stops here.
	 */
	public class EmptyRootNode implements Rule {

		@Override
		public Step match(StateStore store) {
			return currentOrEmpty();
		}

		@Override
		public List<Step> getResults() {
			return Collections.emptyList();
		}
	}

	private Rule rootNode;
	private StateMachine currentNode;
	/**
	 * Holds one event; a second dispatch before processing replaces it and logs.
	 */
	private Event pendingEvent;
	private final Rule terminalNode = new EmptyRootNode();
	private List<WizardEventListener> listeners = new ArrayList<>();
	private Event initialEvent = Event.next;
	private Map<StateStore.Key, Object> stateValues = new HashMap<>();
	private List<StateMachine> nodeStack = new ArrayList<>();
	/**
	 * True while events are processed, so a dispatch made from inside only queues.
	 */
	private boolean dispatching = false;
	
	public void setRootNode(Rule rootNode) {
		this.rootNode = rootNode;
	}

	public void addListener(WizardEventListener listener) {
		this.listeners.add(listener);
	}

	public Rule getTerminalNode() {
		return terminalNode;
	}

	public StateStore getStateStore() {
		return getCurrentNode();
	}

	public void putValue(StateStore.Key key, Object value) {
		stateValues.put(key, value);
	}

	public void start() {
		if (nodeStack.size() == 0) {
			enterNode(new StateMachine(stateValues, initialEvent, rootNode), listeners);
		}
	}
	
	public void runFlush() {
		// Events raised while the current step is restored are queued and processed afterwards.
		dispatching = true;
		getCurrentNode().restoreCurrent();
		dispatching = false;
		processEvents();
	}
	
	private void enterNode(StateMachine node, List<WizardEventListener> listeners2) {
		nodeStack.add(node);
		currentNode = node;
		// Listeners hear the start event before the machine begins; a true result from begin is
		// handled as if the start event had triggered it.
		notifyFinished(currentNode.getStartEvent(), listeners2);
		if (currentNode.begin()) {
			handleResult(currentNode.getStartEvent());
		}
	}

	private void notifyFinished(Event event, List<WizardEventListener> listeners2) {
		if (listeners2 != null) {
			for (WizardEventListener listener : listeners2) {
				listener.onEventFinished(event);
			}
		}
	}

	private void notifyStarted(Event event, List<WizardEventListener> listeners2) {
		if (listeners2 != null) {
			for (WizardEventListener listener : listeners2) {
				listener.onEventStarted(event);
			}
		}
	}

	public void dispatch(Event evt) {
		if (pendingEvent != null) {
			Logger.log(16, "${264}");
		}
		pendingEvent = evt;
		if (!dispatching) {
			processEvents();
		}
	}

	private void processEvents() {
		dispatching = true;
		while(pendingEvent != null) {
			Event lastEvent = pendingEvent;
			pendingEvent = null;
			try {
				if (getCurrentNode() != null) {
					if (getCurrentNode().handleEvent(lastEvent)) {
						handleResult(lastEvent);
					}
				}
			} catch (Throwable e) {
				// Failures are logged per event so the loop keeps draining; with no current node,
				// the event is dropped.
				Logger.log(16, WizardNavigator.class, new Object[]{"${265}", e});
			}
		}
		dispatching = false;
	}

	private void handleResult(Event triggeringEvent) {
		Step next = getCurrentNode().getCurrentStep();
		if (next instanceof PopStep) { // pop to parent
			Event popEvent = ((PopStep) next).getEvent();
			// A PopStep's own event wins; a back event that pops without one is passed on as back.
			popNode(popEvent != null ? popEvent : triggeringEvent);
		} else if (next instanceof ComposedStep) { // goto subflow
			pushSubFlow();
		}
	}

	private void pushSubFlow() {
		StateMachine oldVal = getCurrentNode();
		ComposedStep step = (ComposedStep) oldVal.getCurrentStep();
		enterNode(new StateMachine(oldVal, step.getDefaultEvent(), step.getRoute()), step.getActions());
	}

	private void popNode(Event evt) {
		nodeStack.remove(nodeStack.size() - 1);
		if (nodeStack.size() > 0) {
			currentNode = nodeStack.get(nodeStack.size() - 1);
			// The parent's current step is the ComposedStep that pushed this flow; its actions
			// hear the event, which is then dispatched to the parent.
			ComposedStep current = (ComposedStep) getCurrentNode().getCurrentStep();
			notifyStarted(evt, current.getActions());
			dispatch(evt);
		} else {
			// The root flow has ended, so the root listeners are told.
			currentNode = null;
			notifyStarted(evt, listeners);
		}
	}

	private Step currentOrEmpty() {
		Step val = getCurrentNode().popPrevious();
		if (val == null) {
			val = new PopStep();
		}
		return val;
	}

	protected StateMachine getCurrentNode() {
		return currentNode;
	}

	public int getStepCount() {
		return getCurrentNode().getMaxDepth();
	}

	public int getStepIndex() {
		return getCurrentNode().getRemainingSteps();
	}

	@Override
	public void readFrom(BinaryReadable readable) {
		int size = readable.readInt(0);
		for (int i = 0; i < size; i++) {
			StateMachine node;
			// Each machine is built from its parent's current ComposedStep, so machines are read
			// from root to top and appended to the stack.
			if (nodeStack.size() > 0) {
				StateMachine parent = nodeStack.get(nodeStack.size() - 1);
				ComposedStep step = (ComposedStep) parent.getCurrentStep();
				node = new StateMachine(parent, step.getDefaultEvent(), step.getRoute());
			} else {
				node = new StateMachine(stateValues, initialEvent, rootNode);
			}
			readable.readInto(i + 1, node);
			nodeStack.add(node);
			currentNode = node;
		}
	}

	@Override
	public void writeTo(BinaryWritable writable) {
		// Field 0 holds the count and fields 1 to n hold the machines, the layout that readFrom
		// expects.
		writable.writeInt(0, nodeStack.size());
		for (int i = 0; i < nodeStack.size(); i++) {
			writable.writeObject(i + 1, nodeStack.get(i));
		}
	}
}
