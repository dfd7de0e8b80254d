/*
 * Static factories for the step kinds, with default flags combining the controller and fragment
 * bits.
 */
package unnamed;

public class StepFactory {

    /**
     * 2 | 4 gives 6.
     */
    public static final int defaultFlags = WizardStep.controllerFlag | WizardStep.fragmentFlag;

    public static Step createTriggered(Event event) {
        return new PopStep(event);
    }

    public static Step createStep() {
        return new PopStep();
    }

    public static <T extends BasePage & StepController> WizardStep<T> createWizardStep(Class<T> controllerClass, int layout) {
        return new WizardStep<T>(controllerClass, layout);
    }

    /**
     * Wraps the given step as the route of a new composed step.
     */
    public static ComposedStep createComposed(Step step) {
        return new ComposedStep(RuleFactory.constant(step));
    }
}
