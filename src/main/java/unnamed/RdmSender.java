package unnamed;

/**
 * A sender of RDM commands; it gets the responses to the commands it sends.
 */
public interface RdmSender extends RdmResponseListener {
}
