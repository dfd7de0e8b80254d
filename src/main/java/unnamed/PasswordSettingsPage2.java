/*
 * Settings form for a password, its confirmation and a reminder phrase. bindToView attaches one
 * shared PasswordTextWatcher2 to all three inputs; on every edit the watcher cleans the fields,
 * updates the reminder hint and calls notifyChangeListener, which reports
 * PasswordFieldsController's validity to the registered listener. The controller also decides
 * whether a password is required and whether a set password counts as valid. saveState and
 * restoreState carry all three texts through ParamKey entries.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorix.ems2.R;

/**
 * Password settings page.
 *
 */
public class PasswordSettingsPage2 extends LayoutFragment {
	
	/**
	 * These fields, like reminderPhraseHint, are package-visible so that PasswordTextWatcher2 can
	 * reach them.
	 */
	EditText passwordInput;
	EditText passwordConfirmInput;
	private EditText reminderPhraseInput;
	TextView reminderPhraseHint;
	
	private StateChangeListener changeListener;
	private PasswordFieldsController passwordManager = new PasswordFieldsController();

	public PasswordSettingsPage2() {
		setLayoutId(R.layout.settings_page_password);
	}
	
	public void setChangeListener(StateChangeListener changeListener) {
		this.changeListener = changeListener;
		// The listener receives the current validity at once, not only after the next edit.
		notifyChangeListener();
	} 
	
	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		PasswordTextWatcher2 watcher = new PasswordTextWatcher2(this);

    	passwordManager.bindViews(view, true);
		reminderPhraseInput = (EditText) view.findViewById(R.id.reminder_phrase);
		
		passwordInput = (EditText) view.findViewById(R.id.password);
		passwordInput.setTypeface(Typeface.DEFAULT);
		passwordInput.addTextChangedListener(watcher);
		
		passwordConfirmInput = (EditText) view.findViewById(R.id.password_confirm);
		passwordConfirmInput.setTypeface(Typeface.DEFAULT);
		passwordConfirmInput.addTextChangedListener(watcher);
				
		reminderPhraseHint = (TextView) view.findViewById(R.id.reminder_phrase_hint);
		reminderPhraseInput.addTextChangedListener(watcher);		
	}
		
	
	@Override
	public void onClick(View view) {
		// On save with an invalid form, focus goes to the password field when it is empty and to
		// the confirmation otherwise. The click still reaches the base handler either way.
		if (view.getId() == R.id.save_button && !isFormValid()) {
			if (getPassword().length() == 0)
				passwordInput.requestFocus();
			else
				passwordConfirmInput.requestFocus();
		}
		super.onClick(view);
	}

	final void notifyChangeListener() {
		if (changeListener != null)
			changeListener.onStateChanged(isFormValid());
	}
	
	private boolean isFormValid() {
		return passwordManager.isValid();
	}	

	public boolean isPasswordRequired() {
		return passwordManager.isPasswordSet();
	}
	
	public String getPassword() {
		return passwordInput.getText().toString();
	}
	
	public void setReminderPhrase(String phrase) {
		reminderPhraseInput.setText(phrase);
	}
	
	public String getReminderPhrase() {
		return reminderPhraseInput.getText().toString();
	}
	
	@Override
	public void saveState(RequestWriter<ParamKey> writer) {
		super.saveState(writer);
		writer.putString(ParamKey.PASSWORD, passwordInput.getText().toString());
		writer.putString(ParamKey.PASSWORD_CONFIRM, passwordConfirmInput.getText().toString());
		writer.putString(ParamKey.REMINDER_PHRASE, reminderPhraseInput.getText().toString());
	}
	
	@Override
	public void restoreState(RequestReader<ParamKey> reader) {
		super.restoreState(reader);
		passwordInput.setText(reader.getString(ParamKey.PASSWORD));
		passwordConfirmInput.setText(reader.getString(ParamKey.PASSWORD_CONFIRM));
		reminderPhraseInput.setText(reader.getString(ParamKey.REMINDER_PHRASE));
	}

	/**
	 * Neither setter notifies the listener; the new rule is reported on the next edit or the next
	 * setChangeListener call.
	 */
	public void setPasswordRequired(boolean required) {
		passwordManager.setPasswordSet(required);
	}

	public void setPasswordEnabled(boolean enabled) {
		passwordManager.setValidWhenPasswordSet(enabled);
	}
}
