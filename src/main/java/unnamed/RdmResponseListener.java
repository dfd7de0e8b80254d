package unnamed;

/**
 * Receives responses for a command passed to RdmDispatcher.send.
 */
public interface RdmResponseListener {

    void onResponse(RdmResponse response);
}
