/*
 * A node of the wizard graph holding routes keyed by event, per-event lists of resolvers, a
 * weight, and optional enter and exit conditions. The state methods are no-ops that subclasses
 * override to save and restore their page.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Step {
    private Map<Event, Rule> routes = new HashMap<>();
    /* Actions are run when the step is entered, hooks when the step is left. */

    private Map<Event, List<Resolver<?>>> actions = new HashMap<>();
    private Map<Event, List<Resolver<?>>> hooks = new HashMap<>();
    private int weight = 0;
    private Condition2 enterCondition, exitCondition;

    /**
     * Returns null when no route is registered for ev.
     */
    public final Rule routeFor(Event ev) {
        return routes.get(ev);
    }

    /**
     * The returned set is the live key view of the route map.
     */
    public final Set<Event> getEvents() {
        return routes.keySet();
    }

    public void setEnterCondition(Condition2 enterCondition) {
        this.enterCondition = enterCondition;
    }

    public void setExitCondition(Condition2 exitCondition) {
        this.exitCondition = exitCondition;
    }

    /**
     * The default route is the one for Event.next, which DepthVisitor follows.
     */
    public final Rule getDefaultRoute() {
        return routeFor(Event.next);
    }

    public void applyState(StateStore context, byte[] state) {

    }

    public final void setDefaultRoute(Rule route) {
        setRoute(Event.next, route);
    }

    /**
     * Registers the route under Event.skip.
     */
    public final void setBackRoute(Rule route) {
        setRoute(Event.skip, route);
    }

    /**
     * Registers the route under Event.back.
     */
    public final void setForwardRoute(Rule route) {
        setRoute(Event.back, route);
    }

    public byte[] saveState(StateStore context) {
        return null;
    }

    public void restoreState(StateStore context, byte[] state) {

    }

    /**
     * A null route removes the entry, so routeFor returns null again for ev.
     */
    public final void setRoute(Event ev, Rule route) {
        if(route == null) {
            routes.remove(ev);
        } else {
            routes.put(ev, route);
        }
    }

    public final boolean canExit(StateStore context) {
        // A missing condition counts as passing.
        return exitCondition != null ? exitCondition.check(context) : true;
    }

    public final boolean canEnter(StateStore context) {
        return enterCondition != null ? enterCondition.check(context) : true;
    }

    /**
     * Weight is 0 by default, so such a step adds nothing to depth counts.
     */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * With create false an absent event yields null, which StateMachine checks before running the
     * list.
     */
    private List<Resolver<?>> getOrCreate(Map<Event, List<Resolver<?>>> lists, Event event, boolean create) {
        List<Resolver<?>> action = lists.get(event);
        if(action == null && create) {
            action = new LinkedList<>();
            lists.put(event, action);
        }

        return action;
    }

    public void addAction(Event ev, Resolver<?> action) {
        getOrCreate(actions, ev, true).add(action);
    }

    public List<Resolver<?>> getHooks(Event ev) {
        return getOrCreate(hooks, ev, false);
    }

    public List<Resolver<?>> getActions(Event ev) {
        return getOrCreate(actions, ev, false);
    }

    public boolean canTransition(StateStore context, Event ev) {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "\n";
    }
}
