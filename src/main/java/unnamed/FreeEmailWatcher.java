/*
 * Rechecks the free activation page's button state on every change to its email field.
 */
package unnamed;

class FreeEmailWatcher extends Task2 {
    final FreeActivationPage page;

    FreeEmailWatcher(FreeActivationPage page) {
        this.page = page;
    }

    @Override
    public void onTextChanged() {
        page.updateButtonState();
    }
}
