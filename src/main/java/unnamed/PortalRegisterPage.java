/*
 * Wizard step that hosts the registration form and seeds it with the account provider's account
 * name and the portal password policy from settings. The register button sends the entered data to
 * the portal module and then dispatches the next event. The sign-in link switches the wizard to
 * sign-in, and the terms link opens the terms page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("PortalRegister")
public class PortalRegisterPage extends BasePage  implements StepController  {

	/**
	 * Static, so all instances share one button.
	 */
	private static final ActionButton registerButton = new ActionButton(R.id.register_button, 0, R.string.web_portal_register);
	private final PortalRegisterForm registerForm = new PortalRegisterForm();
	private StateChangeListener presenter;
	private WizardContext navigator;

	@Override
	public LayoutFragment getPageController() {
		return registerForm;
	}

	@Override
	public void onPageAttached(PageFragment pageFragment) {
		super.onPageAttached(pageFragment);

		pageFragment.setHostMode(R.string.web_portal_register);
		registerForm.setOnFragmentClickLissener(this);
		registerForm.setPolicy(new PasswordPolicy(
				SettingsStore.getSetting(AppSetting.portalMinPasswordLength),
				SettingsStore.getSetting(AppSetting.portalMinPasswordNumbersLength),
				SettingsStore.getSetting(AppSetting.portalMinPasswordSpecialCharactersLength)));

		showButtons(null, registerButton);

		registerForm.setEmail(AccountProvider.getGoogleAccountName());
		// Needs attach to have run first, since presenter comes from the wizard context; before
		// that the form gets a null listener.
		registerForm.setListener(presenter);
	}

	@Override
	public void onFragmentClicked(int id) {
		switch (id) {
			case R.id.register_button:
				// The command is sent only when the form validates, and the next event is
				// dispatched in both cases.
				if (registerForm.updateNextEnabled()) {
					// The fields carry the form data as follows: first name in title, last name in
					// author, email in url, password in summary.
					ScanSettings settings = new ScanSettings();
					settings.setTitle(registerForm.getFirstName());
					settings.setAuthor(registerForm.getLastName());
					settings.setUrl(registerForm.getEmail());
					settings.setSummary(registerForm.getPassword());

					ModuleBus.sendCommandWithData(ModuleAddress.ECP,
							CmdCode.RDM_PROVIDER_ASSOCIATE_NEW, settings);
				}

				navigator.dispatch(Event.next);
				break;
			case R.id.show_eula_text:
				IntentLauncher.openUriView("https://portal.example/termsofusage/");
				break;
			case R.id.web_portal_sign_link:
				navigator.dispatch(PortalSetupPage.SIGN_IN_ACTION);
				break;
			default:
				super.onFragmentClicked(id);
		}
	}

	@Override
	public boolean accepts(Event event) {
		return true;
	}

	@Override
	public void attach(WizardContext context) {
		this.navigator = context;
		presenter = context.getEventSource();
	}
}
