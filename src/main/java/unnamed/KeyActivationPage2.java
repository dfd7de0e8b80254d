/*
 * Collects an email and a license key for key activation, and tells the listener whether the
 * action may proceed. One watcher is shared by both fields, so an edit to either one reruns
 * updateButtonState. That method requires a valid email and a non-blank key. Only the key is saved
 * and restored here; the remaining state goes through the base page.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

/**
 * Collects key and email information for key-based activation
 */
public class KeyActivationPage2 extends ActivationStatusPage {

    private EditText emailField;
    private EditText keyField;

    public KeyActivationPage2() {
        setLayoutId(R.layout.activation_page_key);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        // A single watcher instance serves both fields, because the check it triggers covers both
        // of them.
        KeyActivationWatcher watcher = new KeyActivationWatcher(this);

        emailField = (EditText) view.findViewById(R.id.activation_email);
        emailField.addTextChangedListener(watcher);

        keyField = (EditText) view.findViewById(R.id.activation_key);
        keyField.addTextChangedListener(watcher);

        // Reports the initial state right after binding, so the button reflects any prefilled text
        // before the user types.
        updateButtonState();
    }

    public String getEmail() {
        return emailField.getText().toString();
    }

    public void setEmail(String email) {
        emailField.setText(email);
    }

    public String getKey() {
        return keyField.getText().toString();
    }

    public void setKey(String key) {
        keyField.setText(key);
    }

    final void updateButtonState() {
        String email = getEmail();

        // Enable if email is valid and key field is not empty
        notifyListener(StringUtils.isValidEmail(email) && !StringUtils.isBlank(getKey()));
    }

    @Override
    public void saveState(RequestWriter<ParamKey> writer) {
        writer.putString(ParamKey.ACTIVATION_KEY, getKey());
        super.saveState(writer);
    }

    @Override
    public void restoreState(RequestReader<ParamKey> reader) {
        // setKey changes the field's text, which reaches the text watcher and recomputes the
        // button state after a restore.
        setKey(reader.getString(ParamKey.ACTIVATION_KEY));
        super.restoreState(reader);
    }
}
