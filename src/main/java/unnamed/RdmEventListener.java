package unnamed;

/**
 * Called by RdmDispatcher.dispatchEvent for each event of a registered type.
 */
public interface RdmEventListener {

    void onEvent(RdmEvent event);
}
