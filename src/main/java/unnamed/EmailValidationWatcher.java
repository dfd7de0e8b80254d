package unnamed;

import com.quanorix.ems2.R;

/**
 * Validates entered email in {@link EmailActivationPage}
 */
class EmailValidationWatcher extends Task2 {
    final EmailActivationPage page;

    EmailValidationWatcher(EmailActivationPage page) {
        this.page = page;
    }

    @Override
    public void onTextChanged() {
        // Reads the field on every change, so the listener and hint always reflect the current
        // text.
        String email = page.emailField.getText().toString();
        boolean isValid = StringUtils.isValidEmail(email);

        page.notifyListener(isValid);

        // Show error message if user entered something and it is invalid
        boolean isEmpty = StringUtils.isBlank(email);
        // Blank input clears the hint instead of showing an error, so an untouched field shows no
        // message.
        page.hintText.setText(!isValid && !isEmpty ? ResourceHelper.getString(R.string.activation_invalid_email) : "");
    }
}
