/*
 * Activation type page whose list controller is an EmptyLayoutPage.
 */
package unnamed;

/**
 * Starts the activation flow.
 *
 */
public class ActivationStartScreen extends ActivationTypesPage {
    @Override
    protected ActivationTypesPage2 createListController() {
        return new EmptyLayoutPage();
    }
}
