/*
 * Sets the master password and its reminder phrase, either as a standalone page with Save and
 * Cancel or as a wizard step. Saving passes the view's password and phrase to the password manager
 * and records a strength label worked out from the password length. In a wizard the next event
 * saves only once: afterwards the view is marked as requiring a password, so later next events
 * skip the save.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("SecurityPassword")
public class PasswordSettingsPage extends BasePage implements StepController {

	private PasswordSettingsPage2 passwordView = new PasswordSettingsPage2();
	StateChangeListener password;

	@Override
	public void onPageAttached(PageFragment page) {
		super.onPageAttached(page);
		// Keeps a listener that is already set, such as the wizard's event source from attach, and
		// creates the default one only when none is set.
		if (password == null) password = new PageStateListener();

		// With a password already set, the view is marked as requiring one, which also stops
		// accepts from saving on next.
		if (PasswordManager.isPasswordSet()) {
			passwordView.setPasswordRequired(true);
		}

		String reminderPhrase = SettingsStore.getSetting(AppSetting.settingsMasterPasswordRemindPhrase);
		passwordView.setReminderPhrase(reminderPhrase);

		sendFragmentAction(R.string.menu_security_password);
		showButtons(PageFragment.CANCEL_BUTTON, PageFragment.SAVE_BUTTON);
		setSavedMessage("help_settings_password");
		passwordView.setOnFragmentClickLissener(this);
		passwordView.setChangeListener(password);
	}

	@Override
	public boolean accepts(Event event) {
		if (event == Event.next) {
			if (!passwordView.isPasswordRequired()) {

				getSelectionMask();

				passwordView.setPasswordRequired(true);
			}
		}
		return true;
	}

	@Override
	public void attach(WizardContext context) {
		// The wizard's event source replaces the page's own state listener and is handed to the
		// view on attach.
		this.password = context.getEventSource();
		passwordView.setPasswordEnabled(true);
	}

	@Override
	public LayoutFragment getPageController() {
		return passwordView;
	}

	@Override
	public void onFragmentClicked(int viewId) {
		switch (viewId) {
		case R.id.save_button:
			getSelectionMask();
			navigateBack();
			break;
		case R.id.cancel_button:
			navigateBack();
			break;
		}

		super.onFragmentClicked(viewId);
	}

	private void getSelectionMask() {
		// The third argument is passed as false on every save path in this page.
		PasswordManager.setPassword(passwordView.getPassword(), passwordView.getReminderPhrase(), false);
		savePasswordStrength();

	}

	private void savePasswordStrength() {
		String strength = "Empty";
		// Length 0 stays Empty, 1 to 5 is Weak, 6 to 7 is Medium and 8 or more is Strong. For
		// example, 6 characters fail the > 7 test and pass > 5, giving Medium.
		int passLength = passwordView.getPassword().length();
		if (passLength > 7) {
			strength = "Strong";
		} else if (passLength > 5) {
			strength = "Medium";
		} else if (passLength > 0) {
			strength = "Weak";
		}
		SettingsStore.setSetting(AppSetting.settingsMasterPasswordQuality, strength);
	}

	@Override
	public AccessLevel getRequiredAccess() {
		return AccessLevel.USER;
	}

	@Override
	public PolicyType getSessionType() {
		return PolicyType.MANDATORY;
	}

	@Override
	public void onStop() {
		// Clearing the field makes the next onPageAttached create a fresh default listener.
		password = null;
		passwordView.setChangeListener(null);
		super.onStop();
	}
}
