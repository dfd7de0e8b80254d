/*
 * Rechecks the renew page's button state on every edit to its key field.
 */
package unnamed;

class KeyRenewWatcher extends Task2 {
    final KeyRenewPage page;

    KeyRenewWatcher(KeyRenewPage page) {
        this.page = page;
    }

    @Override
    public void onTextChanged() {
        page.updateButtonState();
    }
}
