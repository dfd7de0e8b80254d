/*
 * Rechecks the SIM edit page's OK state whenever watched text changes.
 */
package unnamed;

class SimTextWatcher extends Task2 {
	final TrustedSimEditPage2 page;

	SimTextWatcher(TrustedSimEditPage2 page) {
		this.page = page;
	}

	@Override
	public void onTextChanged() {
		this.page.updateOkState();
	}

}
