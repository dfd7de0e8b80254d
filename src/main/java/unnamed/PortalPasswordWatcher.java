/*
 * Text watcher task for PortalPasswordPage whose execute re-evaluates the page's next-button
 * state.
 */
package unnamed;

class PortalPasswordWatcher extends Task2 {
	final PortalPasswordPage page;

	PortalPasswordWatcher(PortalPasswordPage page) {
		this.page = page;
	}

	@Override
	public void execute() {
		page.updateNextEnabled();
	}
}
