package unnamed;

/**
 * Provides context information and control to the steps of a wizard.
 */
public interface WizardContext {
	/**
	 * Each call returns a new listener object.
	 */
	StateChangeListener getEventSource();
	/**
	 * Does nothing once the context is closed.
	 */
	void dispatch(Event event);
	StateStore getState();
	BasePage getPage();
}
