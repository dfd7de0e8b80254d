/*
 * Rechecks the key activation page's button state whenever the email text or the key text changes.
 */
package unnamed;

class KeyActivationWatcher extends Task2 {
    final KeyActivationPage2 page;

    KeyActivationWatcher(KeyActivationPage2 page) {
        this.page = page;
    }

    @Override
    public void onTextChanged() {
        page.updateButtonState();
    }
}
