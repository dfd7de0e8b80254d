/*
 * Registration form with first name, last name, email, password, confirm password and a terms
 * checkbox. Every text field and the checkbox feed one check, updateNextEnabled, which asks a
 * password fields controller whether the passwords are valid and tells a listener whether next
 * should be enabled. All six inputs are written to and read back from the page params. The terms
 * row is mirrored for right-to-left layouts.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PortalRegisterForm extends LayoutFragment implements TextWatcher, CompoundButton.OnCheckedChangeListener {

	private EditText firstNameField;
	private EditText lastNameField;
	private EditText emailField;
	private EditText passwordField;
	private EditText confirmPasswordField;
	private CheckBox eulaCheckBox;

	/**
	 * Created in bindToView, so setPolicy and updateNextEnabled need the view bound first.
	 */
	private PasswordFieldsController eulaPresenter;
	private StateChangeListener listener;

	public PortalRegisterForm() {
		setLayoutId(R.layout.portal_register_page);
	}

	@Override
	public void bindToView(View contentView) {
		super.bindToView(contentView);

		firstNameField = (EditText) contentView.findViewById(R.id.first_name);
		// This form watches all five fields, so any edit recomputes the enabled state.
		firstNameField.addTextChangedListener(this);

		lastNameField = (EditText) contentView.findViewById(R.id.last_name);
		lastNameField.addTextChangedListener(this);

		emailField = (EditText) contentView.findViewById(R.id.email);
		emailField.addTextChangedListener(this);

		passwordField = (EditText) contentView.findViewById(R.id.password);
		passwordField.addTextChangedListener(this);

		confirmPasswordField = (EditText) contentView.findViewById(R.id.password_confirm);
		confirmPasswordField.addTextChangedListener(this);

		eulaPresenter = new PasswordFieldsController();
		// Judges password validity; the policy given to setPolicy is handed on to it.
		eulaPresenter.bindViews(contentView, true);

		TextView eulaLink = (TextView) contentView.findViewById(R.id.show_eula_text);
		ViewUtils3.setMarkupText(eulaLink, ResourceHelper.getString(R.string.web_portal_agree_info));
		eulaLink.setOnClickListener(this);

		eulaCheckBox = (CheckBox) contentView.findViewById(R.id.eula);
		// Ticking or clearing the box also recomputes the state.
		eulaCheckBox.setOnCheckedChangeListener(this);

		TextView registerLink = (TextView) contentView.findViewById(R.id.web_portal_sign_link);
		ViewUtils3.setMarkupText(registerLink, ResourceHelper.getString(R.string.web_portal_landing_page_sign_in_link));
		registerLink.setOnClickListener(this);

		View eula = contentView.findViewById(R.id.eula_layout);
		RtlLayoutHelper.mirrorViewForRtl(eula);
	}

	public String getFirstName() {
		return firstNameField.getText().toString();
	}

	public String getLastName() {
		return lastNameField.getText().toString();
	}

	public String getEmail() {
		return emailField.getText().toString();
	}

	public String getPassword() {
		return passwordField.getText().toString();
	}

	/**
	 * Setting text fires the watchers, so the listener hears the new state.
	 */
	public void setEmail(String email) {
		emailField.setText(email);
	}

	@Override
	public void saveState(RequestWriter<ParamKey> params) {
		super.saveState(params);
		params.putString(ParamKey.PORTAL_FIRSTNAME, getFirstName());
		params.putString(ParamKey.PORTAL_LASTNAME, getLastName());
		params.putString(ParamKey.PORTAL_USERNAME, getEmail());
		params.putString(ParamKey.PORTAL_PASSWORD, getPassword());
		// Confirm password has no getter, so it is read from the field here.
		params.putString(ParamKey.PORTAL_CONFIRM_PASSWORD, confirmPasswordField.getText().toString());
		params.putBoolean(ParamKey.PORTAL_EULA, eulaCheckBox.isChecked());
	}

	@Override
	public void restoreState(RequestReader<ParamKey> state) {
		super.restoreState(state);
		// Each setText fires the watchers, so the listener may be told several times; the last
		// notification sees all restored values.
		firstNameField.setText(state.getString(ParamKey.PORTAL_FIRSTNAME));
		lastNameField.setText(state.getString(ParamKey.PORTAL_LASTNAME));
		emailField.setText(state.getString(ParamKey.PORTAL_USERNAME));
		passwordField.setText(state.getString(ParamKey.PORTAL_PASSWORD));
		confirmPasswordField.setText(state.getString(ParamKey.PORTAL_CONFIRM_PASSWORD));
		eulaCheckBox.setChecked(state.getBoolean(ParamKey.PORTAL_EULA));
	}

	public void setPolicy(PasswordPolicy policy) {
		eulaPresenter.setPolicy(policy);
	}

	/**
	 * Pushes the current state straight away.
	 */
	public void setListener(StateChangeListener listener) {
		this.listener = listener;
		updateNextEnabled();
	}

	/**
	 * Enabled only when both names and the email are non-empty, the controller reports valid
	 * passwords and the terms box is ticked; e.g. everything filled and valid with the box
	 * unticked gives false. The result is returned and also sent to any listener.
	 */
	public boolean updateNextEnabled() {
		boolean emptyFields = StringUtils.isEmpty(getFirstName())
				|| StringUtils.isEmpty(getLastName())
				|| StringUtils.isEmpty(getEmail());

		boolean isPasswordValid = eulaPresenter.isValid();
		boolean enable = !emptyFields && isPasswordValid && eulaCheckBox.isChecked();
		if (listener != null) {
			listener.onStateChanged(enable);
		}
		return enable;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		updateNextEnabled();
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updateNextEnabled();
	}
}
