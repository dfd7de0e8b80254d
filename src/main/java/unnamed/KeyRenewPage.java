/*
 * Collects a license key for renewal and allows the renew action once the key field holds any
 * text. The watcher added in bindToView calls updateButtonState on every edit. The key is written
 * and read back across state save and restore.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

/**
 * Collects license key for renewal.
 */
public class KeyRenewPage extends ActivationStatusPage {
    private EditText keyField;

    public KeyRenewPage() {
        setLayoutId(R.layout.activation_page_key_renew);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);
        KeyRenewWatcher watcher = new KeyRenewWatcher(this);

        keyField = (EditText) view.findViewById(R.id.activation_renew_key);
        keyField.addTextChangedListener(watcher);
        // Reports the state once right after binding, so an empty field starts with the action
        // disabled.
        updateButtonState();
    }

    /**
     * @return license key entered by the user
     */
    public String getKey() {
        return keyField.getText().toString();
    }

    public void setKey(String key) {
        keyField.setText(key);
    }

    /**
     * Notifies whether the renew button should be enabled. Key is non-empty.
     */
    public void updateButtonState() {
        // Only the length is checked, so whitespace alone counts as a key here, unlike the blank
        // check on the key activation page.
        notifyListener(keyField.getText().length() > 0);
    }

    @Override
    public void saveState(RequestWriter<ParamKey> writer) {
        writer.putString(ParamKey.ACTIVATION_KEY, getKey());
        super.saveState(writer);
    }

    @Override
    public void restoreState(RequestReader<ParamKey> reader) {
        setKey(reader.getString(ParamKey.ACTIVATION_KEY));
        super.restoreState(reader);
    }
}
