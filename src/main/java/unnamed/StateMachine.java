/*
 * Drives a wizard through a graph of steps reached from a start rule: begin computes per-step
 * depths and enters the first step, and handleEvent moves along routes. Each move runs the leaving
 * step's hooks, then the entering step's actions and applyState. Per-step data lives in StepState
 * objects made on demand by getState, and the machine serializes its position and those states by
 * index into a collected step list.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StateMachine implements StateStore, BinarySerializable {

    /**
     * Computes for each step the largest weighted count of satisfied steps from it to the end
     * along default routes, counting itself.
     */
    class DepthVisitor extends NodeVisitor {

        private Map<Step, Integer> depths = new HashMap<>();
        private int maxDepth;

        public DepthVisitor() {
            super(startRule);
        }

        @Override
        void onVisit(Step node) {
            Rule defaultRoute = node.getDefaultRoute();
            int depth = 0;
            if(defaultRoute != null) {
                visitGroup(defaultRoute);
                for(Step next: defaultRoute.getResults()) {
                    // Successors not yet in the map add nothing; for satisfied weight-1 steps
                    // A→B→C with C last, C gets 1, B 2 and A 3.
                    depth = depths.containsKey(next) ? Math.max(depth, depths.get(next)) : depth;
                }
            }

            // isSatisfied caches the step's enter result, so this pass also fixes it for later
            // routing.
            if(isSatisfied(node)) {
                depth += node.getWeight();
            }

            depths.put(node, depth);
            maxDepth = Math.max(maxDepth, depth);
        }
    }

    /**
     * The step chosen by resolveStep and the event in effect when it was accepted, which may
     * differ from the event first handled.
     */
    static class Transition {
        private Step step;
        private Event event;

        public Transition(Step step, Event event) {
            this.step = step;
            this.event = event;
        }
    }

    /**
     * Per-step record kept for the life of the machine and serialized under tags 111 to 114, with
     * the previous step stored as its index in steps.
     */
    class StepState implements BinarySerializable {
        private final Step step;
        private Boolean cachedSatisfied;
        private Step previous;
        private Integer depth;

        public StepState(Step step) {
            this.step = step;
        }

        public boolean isSatisfied() {
            // The enter condition is evaluated once and then reused until readFrom replaces the
            // cached value.
            if(cachedSatisfied == null) {
                cachedSatisfied = step.canEnter(StateMachine.this);
            }

            return cachedSatisfied;
        }
        private byte[] savedState;

        public void setSavedState(byte[] savedState) {
            this.savedState = savedState;
        }

        public void setDepth(Integer depth) {
            this.depth = depth;
        }

        public Integer getDepth() {
            return depth;
        }

        public Step getPrevious() {
            return previous;
        }

        public void setPrevious(Step previous) {
            this.previous = previous;
        }

        public byte[] getSavedState() {
            return savedState;
        }

        @Override
        public void readFrom(BinaryReadable reader) {
            cachedSatisfied = null;
            if(reader.contains(112)) {
                cachedSatisfied = reader.readBoolean(112);
            }

            previous = null;
            if(reader.contains(113)) {
                int previousIndex = reader.readInt(113);
                // The index is resolved against steps, so it holds only if StepCollector yields
                // the same order as when writing.
                previous = steps.get(previousIndex);
            }

            depth = null;
            if(reader.contains(111)) {
                depth = reader.readInt(111);
            }

            savedState = null;
            if(reader.contains(114)) {
                savedState = reader.readBytes(114);
            }
        }

        @Override
        public void writeTo(BinaryWritable writer) {
            if(cachedSatisfied != null) {
                writer.writeBoolean(112, cachedSatisfied);
            }

            if(previous != null) {
                writer.writeInt(113, steps.indexOf(previous));
            }

            if(depth != null) {
                writer.writeInt(111, depth);
            }

            if(savedState != null) {
                writer.writeBytes(114, savedState);
            }
        }
    }

    /**
     * Gathers every reachable step in visit order and creates its StepState; that order fixes the
     * indices used when serializing.
     */
    class StepCollector extends NodeVisitor {
        @SuppressLint("UseSparseArrays")
        private List<Step> steps = new ArrayList<>();

        public StepCollector() {
            super(startRule);
        }

        @Override
        void onVisit(Step node) {
            steps.add(node);
            getState(node);
            visitOutputs(node);
        }
    }

    private Step current = null;
    private final Event startEvent;
    private final Rule startRule;

    private List<Step> steps;
    /**
     * Values written by put and read by get, keyed by key name; peek reads keyValues instead.
     */
    private final Map<String, Object> valuesByName = new HashMap<>();
    /**
     * Keyed values for peek, seeded by the root constructor or filled from the parent on first
     * hit.
     */
    private final Map<Key, Object> keyValues = new HashMap<>();
    /**
     * Current step's bytes read by readFrom, consumed once by restoreCurrent.
     */
    private byte[] savedState = null;
    private int maxDepth = -1;

    private Map<Step, StepState> stepStates = new HashMap<>();
    private StateMachine parent = null;

    protected StateMachine(Map<Key, Object> values, Event startEvent, Rule startRule) {
        this.startEvent = startEvent;
        this.startRule = startRule;
        keyValues.putAll(values);
    }

    protected StateMachine(StateMachine parent, Event startEvent, Rule startRule) {
        this.parent = parent;
        this.startEvent = startEvent;
        this.startRule = startRule;
    }

    protected Step getCurrentStep() {
        return current;
    }

    private StepState getState(Step node) {
        StepState result = stepStates.get(node);
        if(result == null) {
            result = new StepState(node);
            stepStates.put(node, result);
        }

        return result;
    }

    @Override
    public <T> void put(Key key, T value) {
        valuesByName.put(key.getName(), value);
    }

    @Override
    public <T> T get(Key key) {
        return (T) valuesByName.get(key.getName());
    }

    @Override
    public <T> T peek(Key key) {
        // Only non-null parent values are cached locally, so a null is looked up in the parent
        // again each time.
        Object value = keyValues.get(key);
        if(value == null && parent != null) {
            value = parent.peek(key);
            if(value != null) {
                keyValues.put(key, value);
            }
        }

        return (T) value;
    }

    protected boolean isSatisfied(Step node) {
        return getState(node).isSatisfied();
    }

    /**
     * Returns false and leaves current unchanged when no step can be reached; otherwise the
     * leaving step's hooks run before the new step's actions and applyState.
     */
    private boolean advance(Event ev, Rule rule) {
        boolean result = false;

        Transition transit = resolveStep(ev, rule);

        Step next;
        Event evt;
        if(transit != null) {
            next = transit.step;
            evt = transit.event;

            if(ev.isSkippable() && current != null) {
                setPrevious(next, current);
            }

            if(ev.isHandled() && current != null) {
                // Saves the leaving step's state so that applyState receives it when the step is
                // entered again.
                getState(current).setSavedState(current.saveState(this));
            }

            if(current != null) {
                runHooks(current, evt);
            }
            current = next;
            runActions(current, evt);
            current.applyState(this, getState(current).getSavedState());
            result = true;
        }



        return result;
    }

    private void runAll(List<Resolver<?>> action) {
        for(Resolver<?> item: action) {
            item.resolve(this);
        }
    }

    private void runHooks(Step node, Event evt) {
        List<Resolver<?>> action = node.getHooks(evt);
        if(action != null) {
            runAll(action);
        }
    }

    private void runActions(Step node, Event evt) {
        List<Resolver<?>> action = node.getActions(evt);
        if(action != null) {
            runAll(action);
        }
    }

    private void setPrevious(Step next, Step current) {
        getState(next).setPrevious(current);
    }

    private Transition resolveStep(Event ev, Rule rule) {

        Step next;
        boolean exit = false;
        do {
            // Steps that cannot be entered or exited are passed through by taking the next event
            // and that step's route for it.
            next = rule.match(this);
            if(next != null) {
                exit = isSatisfied(next) && next.canExit(this);
                if(!exit) {
                    ev = ev.getNextEvent();
                    if(ev != null) {
                        rule = next.routeFor(ev);
                    }
                }
            }

        } while(next != null && !exit && ev != null && rule != null);

        // For example, if the rule for E picks S1, which fails its enter condition, and E's next
        // event E2 routes from S1 to S2, which passes, the result is S2 with E2.
        return exit ? new Transition(next, ev) : null;
    }

    /**
     * Computes depths before the first move so getRemainingSteps has them; returns whether a first
     * step was entered.
     */
    public boolean begin() {
        computeDepths();
        return advanceFromStart();
    }

    private void ensureSteps() {
        if(steps == null) {
            StepCollector collector = new StepCollector();
            collector.start();
            steps = new ArrayList<>(collector.steps);
        }
    }

    private void computeDepths() {
        DepthVisitor visitor = new DepthVisitor();
        visitor.start();

        if(!visitor.hasCycle()) {
            for (Step item : visitor.depths.keySet()) {
                getState(item).setDepth(visitor.depths.get(item));
            }

            maxDepth = visitor.maxDepth;
        }
    }

    private boolean advanceFromStart() {
        if(current != null) {
            Logger.log(16, "${266}");

        }

        return advance(startEvent, startRule);
    }

    public boolean handleEvent(Event ev) {
        boolean result = false;
        // Requires a current step; the move happens only when that step has a route for ev and its
        // canTransition agrees.
        Rule rule = current.routeFor(ev);
        if(rule != null && current.canTransition(this, ev)) {
            result = advance(ev, rule);
        }

        return result;
    }

    /**
     * Returns the previous step recorded for the current one and clears it, so a second call
     * returns null.
     */
    protected Step popPrevious() {
        StepState item = getState(current);
        Step next = item.getPrevious();
        item.setPrevious(null);
        return next;
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    private int getCurrentDepth() {
        StepState item = getState(current);
        return item.getDepth() != null ? item.getDepth() : -1;
    }

    /**
     * For satisfied weight-1 steps A→B→C with maxDepth 3, this gives 1 at A, 2 at B and 3 at C.
     */
    public int getRemainingSteps() {
        return getMaxDepth() - getCurrentDepth() + current.getWeight();
    }

    /**
     * Prefers bytes read by readFrom, using them once, and otherwise the bytes stored in the
     * current step's StepState.
     */
    public void restoreCurrent() {
        byte[] savedState;
        if(this.savedState != null) {
            savedState = this.savedState;
            this.savedState = null;
        } else {
            savedState = getState(current).getSavedState();
        }
        current.restoreState(this, savedState);
    }

    public Event getStartEvent() {
        return startEvent;
    }

    @Override
    public void writeTo(BinaryWritable writer) {
        // steps must exist so current and each StepState can be written by index; valuesByName,
        // keyValues and parent are not written.
        ensureSteps();

        if(current != null) {
            // Current's state is taken fresh under tag 104 and kept apart from its StepState
            // bytes.
            byte[] state = current.saveState(this);
            if(state != null) {
                writer.writeBytes(104, state);
            }
        }

        writer.writeInt(101, steps.indexOf(current));
        writer.writeInt(102, maxDepth);
        BinaryWriter stepsWriter = new BinaryWriter();
        for(int i = 0; i < steps.size(); ++i) {
            stepsWriter.writeObject(i, getState(steps.get(i)));
        }
        writer.writeBytes(103, stepsWriter.toByteArray());
    }

    @Override
    public void readFrom(BinaryReadable reader) {
        ensureSteps();

        int index = reader.readInt(101);
        // -1 is written when there was no current step
        current = index >= 0 ? steps.get(index) : null;
        maxDepth = reader.readInt(102);
        BinaryReader stepsReader = new BinaryReader(reader.readBytes(103));
        for(int i = 0; i < steps.size(); ++i) {
            stepsReader.readInto(i, getState(steps.get(i)));
        }
        if(current != null) {
            if(reader.contains(104)) {
                this.savedState = reader.readBytes(104);
            }
        }
    }
}
