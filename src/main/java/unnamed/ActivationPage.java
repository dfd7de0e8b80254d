/*
 * Collects a username and password on an activation page and reports whether submitting should be
 * enabled. bindToView finds both text fields and attaches one shared watcher to them, and
 * updateSubmitState reports readiness through notifyListener. bindToView must run before any
 * getter, setter, saveState or restoreState call, because those read the fields it assigns.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.quanorix.ems2.R;

public class ActivationPage extends ActivationStatusPage {
	private EditText usernameField;
	private EditText passwordField;

	public ActivationPage() {
		setLayoutId(R.layout.activation_page_up);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		// One watcher instance serves both fields, and it is built with this page as its owner.
		OwnerTask watcher = new OwnerTask(this);

		usernameField = (EditText) view.findViewById(R.id.activation_username);
		usernameField.addTextChangedListener(watcher);

		passwordField = (EditText) view.findViewById(R.id.activation_password);
		passwordField.addTextChangedListener(watcher);
	}

	public String getUsername() {
		return usernameField.getText().toString();
	}

	public void setUsername(String username) {
		usernameField.setText(username);
	}

	public String getPassword() {
		return passwordField.getText().toString();
	}

	public void setPassword(String password) {
		passwordField.setText(password);
	}

	/**
	 * Enabled only when both fields hold text; username "a" with an empty password gives false.
	 */
	public void updateSubmitState() {
		boolean enabled = !StringUtils.isEmpty(usernameField.getText()
				.toString())
				&& !StringUtils.isEmpty(passwordField.getText().toString());
		notifyListener(enabled);
	}

	@Override
	public void saveState(RequestWriter<ParamKey> out) {
		out.putString(ParamKey.ACTIVATION_USERNAME, getUsername());
		out.putString(ParamKey.ACTIVATION_PASSWORD, getPassword());

		super.saveState(out);
	}

	@Override
	public void restoreState(RequestReader<ParamKey> in) {
		setUsername(in.getString(ParamKey.ACTIVATION_USERNAME));
		setPassword(in.getString(ParamKey.ACTIVATION_PASSWORD));

		super.restoreState(in);
	}

}
