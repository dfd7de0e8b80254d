package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * First page of the portal wizard: register a new account, sign in or, inside the anti-theft
 * setup, go on without the portal.
 */
@ScreenInfo("PortalSetup")
public class PortalSetupPage extends BasePage implements StepController {

	public static final Event SIGN_IN_ACTION = new Event("portal_sign_in", true);
	public static final Event REGISTER_ACTION = new Event("portal_register", true);
	public static final Event NO_THANKS_ACTION = new Event("portal_no_thanks", true);

	private static final ActionButton noThanksButton = new ActionButton(R.id.skip_button, 0, R.string.common_no_thanks);
	private static final ActionButton registerButton = new ActionButton(R.id.register_button, 0, R.string.web_portal_register);

	private final PortalLandingPage landingPage = new PortalLandingPage();
	private PortalMode mode = PortalMode.PORTAL_MODE;
	private WizardContext wizard;

	@Override
	public LayoutFragment getPageController() {
		return landingPage;
	}

	@Override
	public void onPageAttached(PageFragment fragment) {
		super.onPageAttached(fragment);
		fragment.setHostMode(R.string.web_portal_menu);
		landingPage.setOnFragmentClickLissener(this);
		// Only the anti-theft setup may go on without the portal.
		showButtons(mode == PortalMode.ANTITHEFT_MODE ? noThanksButton : null, registerButton);
	}

	@Override
	public void onFragmentClicked(int id) {
		switch (id) {
			case R.id.register_button:
				wizard.dispatch(REGISTER_ACTION);
				break;
			case R.id.web_portal_sign_link:
				wizard.dispatch(SIGN_IN_ACTION);
				break;
			case R.id.skip_button:
				wizard.dispatch(NO_THANKS_ACTION);
				break;
			default:
				super.onFragmentClicked(id);
		}
	}

	@Override
	public void attach(WizardContext context) {
		wizard = context;
	}

	@Override
	public boolean accepts(Event event) {
		return true;
	}

	@Override
	public void onSaveState(RequestWriter<ControllerState> state) {
		super.onSaveState(state);
		state.putEnum(ControllerState.PORTAL_WIZARD_STATE, mode);
	}

	@Override
	public void onRestoreState(RequestReader<ControllerState> state) {
		super.onRestoreState(state);
		PortalMode restored = state.getEnum(ControllerState.PORTAL_WIZARD_STATE, PortalMode.class);
		if (restored != null) {
			mode = restored;
		}
	}

	/**
	 * Where the wizard runs: from the portal item, or inside the anti-theft setup.
	 */
	public enum PortalMode {
		PORTAL_MODE,
		ANTITHEFT_MODE
	}
}
