/*
 * Text watcher shared by both password fields of SmsCommandsWizardPage; after any change it strips
 * spaces from both fields and revalidates the page.
 */
package unnamed;

class PasswordWatcher extends Task2 {
    final SmsCommandsWizardPage page;

    PasswordWatcher(SmsCommandsWizardPage smsCommandsFragment) {
        this.page = smsCommandsFragment;
    }

    @Override
    public void afterTextChanged() {
        ViewUtils3.stripSpaces(page.passwordEdit);
        ViewUtils3.stripSpaces(page.passwordConfirmEdit);
        page.validate();
    }
}
