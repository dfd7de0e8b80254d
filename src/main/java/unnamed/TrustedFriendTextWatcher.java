/*
 * Revalidates the trusted friend edit page whenever the watched name changes.
 */
package unnamed;

class TrustedFriendTextWatcher extends Task2 {
	final TrustedFriendEditPage2 page;

	TrustedFriendTextWatcher(TrustedFriendEditPage2 page) {
		this.page = page;
	}

	@Override
	public void onTextChanged() {
		page.isInputValid();
	}

}
