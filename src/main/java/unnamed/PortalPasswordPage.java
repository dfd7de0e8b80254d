/*
 * Password page whose details text names the stored portal username. Edits in the field tell a
 * listener whether next should be enabled, and the typed password is saved and restored with the
 * page params.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class PortalPasswordPage extends LayoutFragment {

	private EditText passwordField;
	private StateChangeListener listener;

	public PortalPasswordPage() {
		setLayoutId(R.layout.portal_password_page);
	}

	public String getPassword() {
		return passwordField.getText().toString();
	}

	public void clearPassword() {
		// Clearing fires the text watcher, so a set listener hears false.
		passwordField.setText("");
	}

	@Override
	public void bindToView(View contentView) {
		passwordField = (EditText) contentView.findViewById(R.id.page_locked_password);
		// The watcher calls back into updateNextEnabled on each change.
		passwordField.addTextChangedListener(new PortalPasswordWatcher(this));
		// Ties the field's editor action to the unlock_button id.
		bindEditorAction(passwordField, R.id.unlock_button);
		passwordField.requestFocus();
		passwordField.setHint(R.string.common_password);

		TextView details = (TextView) contentView.findViewById(R.id.lock_details);
		ViewUtils3.setMarkupText(details, StringUtils.format(ResourceHelper.getString(R.string.web_portal_please_enter), SettingsStore.getSetting(AppSetting.ecpUsername)));
	}

	/**
	 * Package-private for the watcher; it does nothing until a listener is set, and setListener
	 * here does not push a state itself.
	 */
	final void updateNextEnabled() {
		if (listener != null) {
			boolean notEmpty = !StringUtils.isEmpty(getPassword());
			listener.onStateChanged(notEmpty);
		}
	}

	public void setListener(StateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void saveState(RequestWriter<ParamKey> params) {
		super.saveState(params);
		params.putString(ParamKey.PORTAL_PASSWORD, passwordField.getText().toString());
	}

	@Override
	public void restoreState(RequestReader<ParamKey> state) {
		super.restoreState(state);
		// Setting the restored text also goes through the watcher.
		passwordField.setText(state.getString(ParamKey.PORTAL_PASSWORD));
	}
}
