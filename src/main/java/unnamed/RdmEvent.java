/*
 * Pairs an RDM event type with an untyped payload; the dispatcher routes on the type, which
 * toString shows alone.
 */
package unnamed;

public class RdmEvent {

    private final RdmEventType type;
    private final Object payload;

    public RdmEvent(RdmEventType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public RdmEventType getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
