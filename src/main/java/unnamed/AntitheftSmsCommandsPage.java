/*
 * Configures the antitheft SMS command settings, either as a standalone page with Cancel and Save
 * buttons or as a wizard step. When the page is attached, it fills the settings fragment from the
 * stored settings and the password manager. Save writes the settings back and then navigates back.
 * In wizard use, attach supplies the context and its event source, and the next event marks SMS
 * commands active. onStop detaches the listener from both the page and the fragment.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Page with the antitheft SMS command settings
 */
@ScreenInfo("Antitheft Sms Comands")
public class AntitheftSmsCommandsPage extends BasePage implements StepController {
    StateChangeListener activationListener;
    private WizardContext callback;
    private SmsCommandsWizardPage settings = new SmsCommandsWizardPage();

    @Override
    public LayoutFragment getPageController() {
        return getSelectionMask();
    }

    public SmsCommandsWizardPage getSelectionMask() {
        return settings;
    }

    @Override
    public void onPageAttached(PageFragment activity) {
        super.onPageAttached(activity);
        setSavedMessage("help_antitheft_smscommands");
        sendFragmentAction(R.string.menu_sms_commands);

        // Create a listener if none was attached
        if (activationListener == null) {
            // A fallback listener is created only when attach has not already supplied the
            // wizard's event source, so the wizard's listener is kept if it exists.
            activationListener = new PageStateListener();
        }

        // An existing secondary password makes the fragment require a password; otherwise the
        // fragment keeps its own default.
        if (PasswordManager.isSecondarySet()) {
            settings.setPasswordRequired(true);
        }

        settings.setMasterPassword(SettingsStore.getSetting(AppSetting.antitheftSmsUseMasterPassword));
        settings.setListener(activationListener);

        settings.setOnFragmentClickLissener(this);

        showButtons(PageFragment.CANCEL_BUTTON, PageFragment.SAVE_BUTTON);
    }

    @Override
    public void onFragmentClicked(int button) {
        switch (button) {
            case R.id.save_button:
                saveSettings();
                navigateBack();
                break;
            case R.id.cancel_button:
                navigateBack();
                break;
            default:
                break;
        }

        // The base handler runs after either button action, and also for any other button id.
        super.onFragmentClicked(button);
    }

    @Override
    public boolean accepts(Event event) {

        // Save settings when moving to the next step
        if (event == Event.next) {
            if (!settings.isValid()) {
                saveSettings();
                if (!settings.isMasterPassword()) {
                    settings.setPasswordRequired(true);
                }
            }

            SettingsStore.setSetting(AppSetting.antitheftActiveSmsCommands, true);

            // Mark SMS commands as shown in premium mode
            if (LicenseState.isPremium()) {
                SettingsStore.setSetting(AppSetting.antitheftSmsCommandsShownInPremium, true);
            }
        }
        
        // Returns true for every event, so this step never blocks wizard navigation.
        return true;
    }

    @Override
	public void attach(WizardContext callback) {
    	this.callback = callback;
		this.activationListener = callback.getEventSource();
        settings.setValidationEnabled(true);
	}

    private void saveSettings() {
        // In master password mode only the flag is stored; otherwise the flag is cleared and the
        // fragment's password becomes the secondary password.
        if (settings.isMasterPassword()) {
            SettingsStore.setSetting(AppSetting.antitheftSmsUseMasterPassword, true);
        } else {
            SettingsStore.setSetting(AppSetting.antitheftSmsUseMasterPassword, false);
            PasswordManager.setSecondaryPassword(settings.getPassword(), false);
        }

        SettingsStore.setSetting(AppSetting.antitheftActiveSmsCommands, true);

    }

    @Override
    public void onStop() {
        // Both references are cleared before the base stop, so the fragment holds no listener once
        // the page has stopped.
        activationListener = null;
        settings.setListener((StateChangeListener) null);
        super.onStop();
    }

	@Override
	public AccessLevel getRequiredAccess() {		
		// A set callback means wizard use, which lowers the requirement to EVERYONE; standalone
		// use needs USER.
		return callback == null? AccessLevel.USER : AccessLevel.EVERYONE;
	}
}
