/*
 * Runs after edits on the password page. It removes spaces from both password inputs, shows an OK
 * hint in the ok colour when the reminder phrase is non-empty and clears the hint otherwise, and
 * then reports validity through the page.
 */
package unnamed;

import com.quanorix.ems2.R;

class PasswordTextWatcher2 extends Task2 {
    final PasswordSettingsPage2 page;

    PasswordTextWatcher2(PasswordSettingsPage2 view) {
	this.page = view;
    }

    @Override
    public void execute() {
	ViewUtils3.stripSpaces(page.passwordInput);
	ViewUtils3.stripSpaces(page.passwordConfirmInput);
	
	int phraseLength = page.getReminderPhrase().length();
	if (phraseLength > 0) {
		page.reminderPhraseHint.setText(R.string.validation_reminder_phrase_ok);
		page.reminderPhraseHint.setTextColor(ResourceHelper.getColor2(R.color.text_hint_ok));
	}
	else
		page.reminderPhraseHint.setText("");
	
	page.notifyChangeListener();
    }
}
