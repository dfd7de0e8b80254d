package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Sign-in page of the portal wizard; sends the account credentials to the ECP module on submit.
 */
@ScreenInfo("PortalLogin")
public class PortalLoginPage extends BasePage implements StepController {

	private static final ActionButton signInButton = new ActionButton(R.id.sign_in_button, 0, R.string.web_portal_sign_in);
	private final PortalLoginPage2 loginForm = new PortalLoginPage2();
	private StateChangeListener presenter;
	private WizardContext navigator;

	@Override
	public LayoutFragment getPageController() {
		return loginForm;
	}

	@Override
	public void onPageAttached(PageFragment pageFragment) {
		super.onPageAttached(pageFragment);
		pageFragment.setHostMode(R.string.web_portal_sign_in);
		loginForm.setOnFragmentClickLissener(this);
		showButtons(null, signInButton);
		loginForm.setEmail(AccountProvider.getGoogleAccountName());
		loginForm.setListener(presenter);
	}

	@Override
	public void onFragmentClicked(int id) {
		switch (id) {
			case R.id.sign_in_button:
				if (loginForm.updateSubmitEnabled()) {
					ModuleBus.sendCommandWithData(ModuleAddress.ECP, CmdCode.RDM_PROVIDER_ASSOCIATE,
							new Credentials(loginForm.getEmail(), loginForm.getPassword()));
					navigator.dispatch(Event.next);
				}
				break;
			case R.id.web_portal_register_link:
				navigator.dispatch(PortalSetupPage.REGISTER_ACTION);
				break;
			case R.id.web_portal_forgot_password:
				IntentLauncher.openUriView(ProductConfigs.getProductConfig().portalUrl);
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
