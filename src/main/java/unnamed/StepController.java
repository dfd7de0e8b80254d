package unnamed;

/**
 * Defines an interface between the wizard and the pages
 * receiving it's events
 */
public interface StepController {
	/**
	 * Receives a new context each time the step is shown.
	 */
	void attach(WizardContext context);
	/**
	 * Called with pageOpened once the step has been attached.
	 */
	boolean accepts(Event event);
}
