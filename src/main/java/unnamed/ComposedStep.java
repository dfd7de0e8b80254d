/*
 * A step that carries a route rule, a default event of Event.next and a lazily built list of
 * wizard event listeners.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ComposedStep extends Step {
    private Rule route;
    private Event defaultEvent = Event.next;
    private List<WizardEventListener> actions2;


    public ComposedStep() {

    }

    public ComposedStep(Rule route) {
        this.route = route;
    }

    public Rule getRoute() {
        return route;
    }

    public Event getDefaultEvent() {
        return defaultEvent;
    }

    public void addAction(WizardEventListener action) {
        if(actions2 == null) {
            actions2 = new ArrayList<>();
        }

        actions2.add(action);
    }

    /**
     * Returns null until the first addAction call creates the list.
     */
    public List<WizardEventListener> getActions() {
        return actions2;
    }
}
