package unnamed;

/**
 * Handler for processing RDM commands.
 */
public interface RdmCommandHandler {

    /**
     * May return null when the response is delivered later via the dispatcher.
     */
    RdmResponse handle(RdmCommand command);
}
