package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

/**
 * Page that collects the email for free activation
 */
public class FreeActivationPage extends ActivationStatusPage {

    private EditText emailField;

    public FreeActivationPage() {
        setLayoutId(R.layout.activation_page_free);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        emailField = (EditText) view.findViewById(R.id.activation_email);
        emailField.addTextChangedListener(new FreeEmailWatcher(this));
    }

    /**
     * @return email entered by user
     */
    public String getEmail() {
        return emailField.getText().toString();
    }

    /**
     * Updates email field text and sets field enabled state
     *
     * @param email prefilled email
     */
    public void setEmail(String email) {
        emailField.setText(email);
        // A prefilled email locks the field. Blank or restored-empty text leaves it editable.
        emailField.setEnabled(StringUtils.isBlank(email));
    }

    final void updateButtonState() {
        String email = getEmail();

        // Enable button if email is valid
        notifyListener(StringUtils.isValidEmail(email));
    }

    @Override
    public void saveState(RequestWriter<ParamKey> writer) {
        // The entered email persists across save and restore, which also reapplies the lock rule.
        writer.putString(ParamKey.ACTIVATION_EMAIL, getEmail());
        super.saveState(writer);
    }

    @Override
    public void restoreState(RequestReader<ParamKey> reader) {
        setEmail(reader.getString(ParamKey.ACTIVATION_EMAIL));
        super.restoreState(reader);
    }
}
