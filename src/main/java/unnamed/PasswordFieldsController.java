/*
 * Manages a password form made of a password field, a confirmation field, their hint labels and an
 * optional reminder phrase field. Text changes and validation toggles refresh both hints: a policy
 * or strength message for the password, and a match message whose colour follows isValid. The form
 * can also be put in a password-set state, in which both fields hold a placeholder, validation is
 * off and isValid returns validWhenPasswordSet; a focus change on either field then leaves that
 * state and empties the fields. bindViews must be called before anything that touches the views.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PasswordFieldsController implements TextWatcher, View.OnFocusChangeListener {

    private EditText passwordField;
    private EditText confirmField;
    private TextView passwordHint;
    private TextView confirmHint;
    private EditText reminderPhraseField;

    private boolean passwordSet;
    private boolean validationEnabled = true;
    private boolean validWhenPasswordSet;

    private PasswordPolicy policy;

    /**
     * Used until setPolicy replaces it; with a null policy, isValid falls back to requiring
     * non-empty text.
     */
    private static final PasswordPolicy DEFAULT_POLICY = new PasswordPolicy(4, 0, 0);

    public PasswordFieldsController() {
        policy = DEFAULT_POLICY;
    }

    public void bindViews(View view, boolean confirmPassword) {
        passwordField = (EditText) view.findViewById(R.id.password);
        passwordField.setOnFocusChangeListener(this);
        confirmField = (EditText) view.findViewById(R.id.password_confirm);
        confirmField.setOnFocusChangeListener(this);
        passwordHint = (TextView) view.findViewById(R.id.password_hint);
        confirmHint = (TextView) view.findViewById(R.id.password_confirm_hint);
        reminderPhraseField = (EditText) view.findViewById(R.id.reminder_phrase);
        // Without confirmation the watchers are not attached, so the hints change only through
        // setPasswordSet and focus handling.
        if (confirmPassword) {
            passwordField.addTextChangedListener(this);
            confirmField.addTextChangedListener(this);
        }
    }

    private void setValidationEnabled(boolean enabled) {
        validationEnabled = enabled;
        updateConfirmHint();
    }

    public void setValidWhenPasswordSet(boolean valid) {
        validWhenPasswordSet = valid;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    private String getPasswordText() {
        // Trimmed, whereas the confirmation text is compared untrimmed, so "abcd " typed in both
        // fields does not count as a match.
        return passwordField.getText().toString().trim();
    }

    public void setPolicy(PasswordPolicy passwordPolicy) {
        policy = passwordPolicy;
    }

    /**
     * Example with no password set: if the policy returns PASSWORD_OK for "secret1" and the
     * confirmation is also "secret1", the result is true; a different confirmation gives false
     * even though the policy passed.
     */
    public boolean isValid() {
        boolean result = true;

        // if password is already set, validity is given by the flag
        if (isPasswordSet()) {
            result = validWhenPasswordSet;
        } else {
            // first check "password" rules
            String wordField = getPasswordText();
            if (policy != null) {
                result = PasswordPolicy.ValidationResult.PASSWORD_OK == policy.validate(wordField);
            } else {
                result = wordField.length() > 0;
            }
            // then the "confirm password" field must match the "password" field
            if (result) {
                result = (wordField).equals(confirmField.getText().toString());
            }
        }
        return result;
    }

    private boolean passwordsMatch() {
        return getPasswordText().equals(confirmField.getText().toString());
    }

    private void updateConfirmHint() {
        // Disabled validation blanks both hints and skips every check, so the placeholder text of
        // a set password shows no errors.
        if (!validationEnabled) {
            passwordHint.setText("");
            confirmHint.setText("");
        } else {
            // strength validation
            updatePasswordHint();

            // show match hint
            if (confirmField.length() <= 0 && passwordField.length() <= 0) {
                confirmHint.setText("");
            } else {
                confirmHint.setText(passwordsMatch() ? R.string.validation_match : R.string.validation_no_match);
            }
            confirmHint.setTextColor(isValid() ? ResourceHelper.getColor2(R.color.text_hint_ok) : ResourceHelper.getColor2(R.color.text_hint_error));
        }
    }

    private void updateStrengthHint(int length) {
        // Thresholds on the trimmed length: 8 or more reads strong, 6 to 7 medium, 1 to 5 weak,
        // and 0 blank; "abc123" has length 6 and reads medium.
        if (length > 7) {
            passwordHint.setText(R.string.validation_strong);
            passwordHint.setTextColor(ResourceHelper.getColor2(R.color.text_hint_ok));
        } else if (length > 5) {
            passwordHint.setText(R.string.validation_medium);
            passwordHint.setTextColor(ResourceHelper.getColor2(R.color.text_hint_warning));
        } else if (length > 0) {
            passwordHint.setText(R.string.validation_weak);
            passwordHint.setTextColor(ResourceHelper.getColor2(R.color.text_hint_error));
        } else {
            passwordHint.setText("");
        }
    }

    private void updatePasswordHint() {
        String value = getPasswordText();
        // A policy failure shows the matching requirement value from the policy in the error
        // colour, an accepted password gets a length-based strength hint, and any other result
        // leaves the hint as it was.
        switch (policy.validate(value)) {
            case PASSWORD_EMPTY:
                passwordHint.setText("");
                break;
            case PASSWORD_OK:
                updateStrengthHint(value.length());
                break;
            case PASSWORD_ERROR_MIN_LENGTH:
                passwordHint.setText(StringUtils.format(ResourceHelper.getString2(R.string.validation_min_password_length), policy.getMinLength()));
                passwordHint.setTextColor(ResourceHelper.getColor2(R.color.text_hint_error));
                break;
            case PASSWORD_ERROR_MIN_NUMBERS:
                passwordHint.setText(StringUtils.format(ResourceHelper.getString2(R.string.validation_min_numbers), policy.getMinDigits()));
                passwordHint.setTextColor(ResourceHelper.getColor2(R.color.text_hint_error));
                break;
            case PASSWORD_ERROR_MIN_SPECIAL_CHARACTERS:
                passwordHint.setText(StringUtils.format(ResourceHelper.getString2(R.string.validation_min_special_characters), policy.getMinSpecialCharacters()));
                passwordHint.setTextColor(ResourceHelper.getColor2(R.color.text_hint_error));
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmHint();
    }

    public void setPasswordSet(boolean passwordSet) {
        // Validation is turned off before the flag and the placeholder texts are set, so the
        // text-change callbacks fired by setText find validation off and only blank the hints.
        setValidationEnabled(!passwordSet);
        this.passwordSet = passwordSet;
        if (passwordSet) {
            passwordField.setText(ResourceHelper.getString2(R.string.common_password_set));
            confirmField.setText(ResourceHelper.getString2(R.string.common_password_set));
        }
        if (reminderPhraseField != null) {
            // The reminder phrase can be edited only while no password is set.
            reminderPhraseField.setEnabled(!passwordSet);
        }
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // on a focus change of a field holding the set password, clear the fields
        if (passwordSet && (v.getId() == R.id.password || v.getId() == R.id.password_confirm)) {
            setValidationEnabled(true);
            // Runs on gaining and on losing focus. The flag is cleared before the fields are
            // emptied, so the text-change callbacks that follow check the real input rather than
            // returning validWhenPasswordSet.
            setPasswordSet(false);
            passwordField.setText("");
            confirmField.setText("");
        }
    }

}
