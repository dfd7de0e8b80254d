/*
 * A step that finds the wizard controller stored under controllerKey and lets its current page
 * decide whether an event may move the machine.
 */
package unnamed;

public class WizardControllerStep<T extends BasePage & StepController> extends Step {

    protected T getController(StateStore context) {
        return getBinder(context).getCurrentStep();
    }

    protected WizardBase getBinder(StateStore context) {
        return context.peek(controllerKey);
    }

    public static StateStore.Key controllerKey = new StateStore.Key("WizardController");

    @Override
    public boolean canTransition(StateStore context, Event ev) {
        return getController(context).accepts(ev);
    }
}
