package unnamed;

/**
 * Starts the activation flow.
 *
 */
public class ActivationStartScreen extends ActivationTypesPage {
    @Override
    protected ActivationTypesView getSelectionMask() {
        // An empty layout replaces the selection of activation types.
        return new EmptyLayoutPage();
    }
}
