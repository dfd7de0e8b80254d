/*
 * Portal sign-in form with email and password fields plus register and forgot-password links. The
 * page watches both fields and tells a listener whether submit should be enabled, which holds only
 * while both fields are non-empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PortalLoginPage2 extends LayoutFragment implements TextWatcher {

	private EditText emailField;
	private EditText passwordField;
	private StateChangeListener listener;

	public PortalLoginPage2() {
		setLayoutId(R.layout.portal_login_page);
	}

	/**
	 * Pushes the current state at once, so it reads the fields and needs bindToView to have run.
	 */
	public void setListener(StateChangeListener listener) {
		this.listener = listener;
		updateSubmitEnabled();
	}

	@Override
	public void bindToView(View contentView) {
		super.bindToView(contentView);

		emailField = (EditText) contentView.findViewById(R.id.email);
		emailField.addTextChangedListener(this);

		passwordField = (EditText) contentView.findViewById(R.id.password);
		passwordField.addTextChangedListener(this);

		TextView registerLink = (TextView) contentView.findViewById(R.id.web_portal_register_link);
		ViewUtils3.setMarkupText(registerLink, ResourceHelper.getString(R.string.web_portal_landing_page_register_link));
		registerLink.setOnClickListener(this);

		TextView forgotPassword = (TextView) contentView.findViewById(R.id.web_portal_forgot_password);
		ViewUtils3.setMarkupText(forgotPassword, ResourceHelper.getString(R.string.common_forgot_password));
		forgotPassword.setOnClickListener(this);
	}

	public String getEmail() {
		return emailField.getText().toString();
	}

	public String getPassword() {
		return passwordField.getText().toString();
	}

	public void setEmail(String email) {
		emailField.setText(email);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// Each edit in either field recomputes the state and notifies the listener.
		updateSubmitEnabled();
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	/**
	 * Returns the same flag it reports: email "a@b" with an empty password gives false. It also
	 * works with no listener set.
	 */
	public boolean updateSubmitEnabled() {
		boolean notEmpty = !StringUtils.isEmpty(getEmail()) && !StringUtils.isEmpty(getPassword());
		if (listener != null) {
			listener.onStateChanged(notEmpty);
		}
		return notEmpty;
	}
}
