package unnamed;

/**
 * Page allowing user to start trial during the startup wizard.
 */
@ScreenInfo("StartupTrial")
public class StartupTrialPage extends PremiumScreenBase implements StepController {

	@Override
	protected ExpiredPageBase getSelectionMask() {
		return new StartupTrialContentPage();
	}

	@Override
	public void attach(WizardContext context) {
	}

	@Override
	public boolean accepts(Event event) {
		return true;
	}

}
