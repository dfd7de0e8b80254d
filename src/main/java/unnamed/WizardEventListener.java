package unnamed;

/**
 * Receives events from the wizard navigator when a flow is entered or left.
 */
public interface WizardEventListener {
	/**
	 * Called with the event that leaves a flow.
	 */
	public void onEventStarted(Event event);
	/**
	 * Called with the event that enters a flow.
	 */
	public void onEventFinished(Event event);
}
