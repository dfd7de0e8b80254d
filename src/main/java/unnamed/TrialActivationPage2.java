/*
 * Trial activation form with an email field and an optional name field. Text changes in either
 * field reach a ControllerTask watcher built with this page; updateButtons decides whether
 * activation is allowed and reports it through notifyListener. Name and email are saved and
 * restored ahead of the base class state.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Fragment that shows trial activation view.
 */
public class TrialActivationPage2 extends ActivationStatusPage {

	private EditText emailField;
	private EditText nameField;
	private TextView nameLabel;

	private boolean nameVisible;

	private final Task2 textWatcher = new ControllerTask(
			this);

	public TrialActivationPage2() {
		setLayoutId(R.layout.activation_page_trial);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);

		this.emailField = (EditText) view.findViewById(R.id.activation_email);
		this.emailField.addTextChangedListener(textWatcher);

		this.nameField = (EditText) view.findViewById(R.id.activation_name);
		this.nameField.addTextChangedListener(textWatcher);

		this.nameLabel = (TextView) view
				.findViewById(R.id.activation_name_label);

		TextView trialHeader = (TextView)view.findViewById(R.id.activation_header);
		// The header hides itself when the layout gives it no text.
		trialHeader.setVisibility(StringUtils.isEmpty(trialHeader.getText().toString()) ? View.GONE : View.VISIBLE);
	}

	public String getEmail() {
		return emailField.getText().toString();
	}

	public void setEmail(final String email) {
		emailField.setText(email);
	}

	public String getName() {
		return nameField.getText().toString();
	}

	/**
	 * Private; in this class it is only used by restoreState.
	 */
	private void setName(final String name) {
		nameField.setText(name);
	}

	public void setNameVisible(final boolean nameVisible) {
		this.nameVisible = nameVisible;

		this.nameLabel.setVisibility(nameVisible ? View.VISIBLE : View.GONE);
		this.nameField
				.setVisibility(this.nameVisible ? View.VISIBLE : View.GONE);

		// Re-checks at once, because hiding the name field removes the name from the rule.
		updateButtons();
	}

	final void updateButtons() {
		// Allowed when the name is hidden or non-empty, and the email is valid; for example, a
		// visible empty name gives false whatever the email.
		boolean allowActivation = !nameVisible || !StringUtils.isEmpty(getName());

		allowActivation = allowActivation && StringUtils.isValidEmail(getEmail());

		notifyListener(Boolean.valueOf(allowActivation));
	}

	@Override
	public void saveState(RequestWriter<ParamKey> saveTarget) {
		saveTarget.putString(ParamKey.ACTIVATION_NAME, getName());
		saveTarget.putString(ParamKey.ACTIVATION_EMAIL, getEmail());

		super.saveState(saveTarget);
	}

	@Override
	public void restoreState(RequestReader<ParamKey> saveTarget) {
		// setText on both fields fires their text watchers, so the restored values flow through
		// the watcher.
		setName(saveTarget.getString(ParamKey.ACTIVATION_NAME));
		setEmail(saveTarget.getString(ParamKey.ACTIVATION_EMAIL));

		super.restoreState(saveTarget);
	}
}
