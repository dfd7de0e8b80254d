/*
 * Wizard page for setting up SMS command access. The user either ticks a box to use the master
 * password or types and confirms a separate password, and the page reports validity to a
 * StateChangeListener after every change. Both password fields share one PasswordWatcher, which
 * strips spaces and calls validate. The checkbox calls onCheckedChanged, which also toggles the
 * password fields. The wipe section switches between a full layout and a free-license layout, and
 * saveState and restoreState carry both passwords and the checkbox across recreation.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class SmsCommandsWizardPage extends LayoutFragment implements CompoundButton.OnCheckedChangeListener {
    private PasswordFieldsController passwordValidator = new PasswordFieldsController();
    private StateChangeListener listener;

    private View wipeLayout;
    private View wipeLayoutFremium;
    private View createPasswordView;


    public SmsCommandsWizardPage() {
        setLayoutId(R.layout.antitheft_wizard_sms_commands);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        Task2 textWatcher = new PasswordWatcher(this);

        // The controller binds to the same view before the fields are looked up here, and its own
        // check, not the field text read here, decides validate.
        passwordValidator.bindViews(view, true);
        passwordEdit = (EditText) view.findViewById(R.id.password);
        passwordEdit.setTypeface(
                Typeface.DEFAULT);
        passwordEdit.addTextChangedListener(textWatcher);

        passwordConfirmEdit = (EditText) view.findViewById(R.id.password_confirm);
        passwordConfirmEdit.setTypeface(
                Typeface.DEFAULT);
        passwordConfirmEdit.addTextChangedListener(textWatcher);

        masterPasswordCheck = (CheckBox) view.findViewById(R.id.useMasterPassword);
        masterPasswordCheck.setOnCheckedChangeListener(this);

        wipeLayout = view.findViewById(R.id.wipe_layout);
        wipeLayoutFremium = view.findViewById(R.id.wipe_layout_fremium);
        createPasswordView = view.findViewById(R.id.create_text_command_password);

        // Starts with the full wipe layout shown, since UNKNOWN is not FREE.
        onLicenseTypeChanged(LicenseManager.LicenseState.UNKNOWN, false);

        RtlLayoutHelper.mirrorViewForRtl(view);
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseState licenseState, boolean extremeFreemiumEnabled) {
        if (licenseState == LicenseManager.LicenseState.FREE) {
            wipeLayout.setVisibility(View.GONE);
            wipeLayoutFremium.setVisibility(View.VISIBLE);
        } else {
            wipeLayout.setVisibility(View.VISIBLE);
            wipeLayoutFremium.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private so PasswordWatcher can strip spaces from them directly.
     */
    EditText passwordEdit;
    EditText passwordConfirmEdit;

    public void setListener(StateChangeListener listener) {
        this.listener = listener;
        // Validating at once gives a newly set listener the current state instead of waiting for
        // the next edit.
        validate();
    }

    public void setValidationEnabled(boolean enabled) {
        passwordValidator.setValidWhenPasswordSet(enabled);
    }

    public boolean isValid() {
        // Returns false whenever the master-password box is checked; otherwise the controller's
        // password-set flag decides.
        if (isMasterPassword()) {
            return false;
        }

        return passwordValidator.isPasswordSet();
    }

    public String getPassword() {
        Editable password = passwordEdit.getText();
        return password.toString();
    }

    public boolean isMasterPassword() {
        return masterPasswordCheck.isChecked();
    }

    public void setMasterPassword(boolean isMasterPassword) {
        masterPasswordCheck.setChecked(isMasterPassword);
    }

    final boolean validate() {
        String password = getPassword();
        // Example: with the box checked the page is valid even with empty fields; with it
        // unchecked, the controller's own check decides.
        boolean isValid = isMasterPassword() || passwordValidator.isValid();
        // With no listener yet, the result is only returned.
        if (listener != null) {
            listener.onStateChanged(isValid);
        }
        return isValid;
    }

    private CheckBox masterPasswordCheck;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton == masterPasswordCheck) {
            // Only the checkbox change toggles the password fields, while every change triggers
            // revalidation.
            updatePasswordFields();
        }
        validate();
    }

    private void updatePasswordFields() {
        // Checking the master-password box hides the create-password text and disables both
        // fields; unchecking it restores them.
        boolean useMain = !isMasterPassword();

        createPasswordView.setVisibility(useMain ? View.VISIBLE : View.GONE);
        passwordEdit.setEnabled(useMain);
        passwordConfirmEdit.setEnabled(useMain);
    }

    @Override
    public void saveState(RequestWriter<ParamKey> writer) {
        super.saveState(writer);
        writer.putString(ParamKey.PASSWORD,
                passwordEdit.getText().toString());
        writer.putString(ParamKey.PASSWORD_CONFIRM,
                passwordConfirmEdit.getText().toString());
        writer.putBoolean(ParamKey.USE_PERSONAL_PASSWORD_INSTEAD,
                masterPasswordCheck.isChecked());
    }

    @Override
    public void restoreState(RequestReader<ParamKey> reader) {
        super.restoreState(reader);
        passwordEdit.setText(reader.getString(ParamKey.PASSWORD));
        passwordConfirmEdit.setText(reader.getString(ParamKey.PASSWORD_CONFIRM));
        // Restoring the checkbox last means that, when its restored value differs from the current
        // one, onCheckedChanged updates the fields and revalidates with the restored passwords
        // already in place.
        masterPasswordCheck.setChecked(reader.getBoolean(ParamKey.USE_PERSONAL_PASSWORD_INSTEAD));
    }

    public void setPasswordRequired(boolean isFormDataAvailable) {
        // Passes the flag straight to the controller's password-set state, which isValid reads.
        passwordValidator.setPasswordSet(isFormDataAvailable);
    }
}
