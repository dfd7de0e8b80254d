/*
 * Email entry page. An EmailValidationWatcher checks the field on every text change, and the value
 * is saved to and restored from the activation email parameter, so the typed address survives a
 * state round trip.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class EmailActivationPage extends ActivationStatusPage {

	public EmailActivationPage() {
		setLayoutId(R.layout.contact_email_page);
	}
	
	@Override
    public void bindToView(View root) {
        super.bindToView(root);
        hintText = (TextView) root.findViewById(R.id.email_hint);
        emailField = (EditText) root.findViewById(R.id.activation_email);
        // The watcher is added each time the view is bound.
        emailField.addTextChangedListener(new EmailValidationWatcher(this));
        RtlLayoutHelper.mirrorViewForRtl((View) root.findViewById(R.id.warning_layout));
    }


	public String getEmail() {
		return emailField.getText().toString();
	}
	
	public void setEmail(String email) {
		emailField.setText(email);
	}
	
	@Override
	public void saveState(RequestWriter<ParamKey> writer) {
		// The email is written before the base state and read back before the base state is
		// restored, so both sides keep the same order.
		writer.putString(ParamKey.ACTIVATION_EMAIL, getEmail());
		super.saveState(writer);
	}
	
	@Override
	public void restoreState(RequestReader<ParamKey> reader) {
		setEmail(reader.getString(ParamKey.ACTIVATION_EMAIL));
		super.restoreState(reader);
	}



	TextView hintText;
	EditText emailField;
}
