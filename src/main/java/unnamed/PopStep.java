package unnamed;

/**
 * Step that ends the current flow: the navigator returns to the parent flow and hands it this
 * step's event, or the triggering event when the step has none.
 */
public class PopStep extends Step {
    private final Event event;

    public PopStep() {
        this(null);
    }

    public PopStep(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
