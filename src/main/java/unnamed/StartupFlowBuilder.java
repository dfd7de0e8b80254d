/*
 * Builds the startup wizard's step graph and returns its first step. Default routes chain the
 * steps: license, detected products, submission, unwanted apps and the activation sub-flow, then
 * the trial page when the network is available and the completion page otherwise. Most forward
 * routes point at the navigator's terminal node, and enter conditions skip a step whose setting
 * already holds a valid value or, for the license step, whose license is known. Trial and
 * completion route to each other, and trial activation goes by default to completion.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Startup wizard initial flow.
 */
public class StartupFlowBuilder {

	public static Step buildFlow(WizardNavigator navigator) {
		// Start with EULA
		Step eula = buildEulaStep(navigator);
		eula.setForwardRoute(navigator.getTerminalNode());

		// Step-2a Security Products page
		Step asproducts = StepFactory.createWizardStep(AnotherProductsPage.class, 0);
		// The step exits when the detection module reports SECURITY_PRODUCTS_DETECTED as TRUE.
		asproducts.setExitCondition(Conditions.remoteEquals(ModuleAddress.SECURITY_PRODUCTS_DETECTION,
				CmdCode.SECURITY_PRODUCTS_DETECTED, Boolean.TRUE));
		asproducts.setForwardRoute(navigator.getTerminalNode());
		asproducts.setBackRoute(RuleFactory.fromEvent(Event.back));
		eula.setDefaultRoute(RuleFactory.constant(asproducts));

		// Step-2.5 StepLivegrid Page
		Step livegrid = StepFactory.createWizardStep(
				LiveGridPage.class, WizardStep.fragmentFlag);
		// Entered only while charonActive has no valid value, so once the setting exists a later
		// run skips the step.
		livegrid.setEnterCondition(Conditions.not(Conditions
				.isValid(AppSetting.charonActive)));
		livegrid.setForwardRoute(navigator.getTerminalNode());
		asproducts.setDefaultRoute(RuleFactory.constant(livegrid));

		// Step 3 Wizard complete
		WizardStep complete = StepFactory.createWizardStep(WizardCompletePage2.class,
				WizardStep.fragmentFlag);
		complete.setDefaultRoute(RuleFactory.defaultResult());
		complete.setSecondaryIndex(R.string.common_finish);

		// Step 4 Detect unwanted applications
		Step unwantedApps = StepFactory.createWizardStep(UnwantedApplicationsPage.class,
				WizardStep.fragmentFlag);
		// Same pattern as the submission step, keyed on the unwanted-applications setting.
		unwantedApps.setEnterCondition(Conditions.not(Conditions
				.isValid(AppSetting.antivirusDetectUnwantedApplications)));
		unwantedApps.setForwardRoute(navigator.getTerminalNode());
		livegrid.setDefaultRoute(RuleFactory.constant(unwantedApps));

		// Step 5 Activation
		Step activation = StepFactory.createComposed(ActivationFlowBuilder.buildFlow(navigator, ActivationModePage.ActivationMode.STARTUP_ACTIVATION,
				false));

		activation.setForwardRoute(navigator.getTerminalNode());
		unwantedApps.setDefaultRoute(RuleFactory.constant(activation));

		eula.setForwardRoute(navigator.getTerminalNode());

		// Step 6 StepTrial (if needed)
		WizardStep trial = StepFactory.createWizardStep(StartupTrialPage.class,
				WizardStep.fragmentFlag);

		Condition2 onlineCondition = Conditions.networkAvailable();

		// Trial is chosen when the network condition holds, with a constant route to completion as
		// the alternative.
		activation.setDefaultRoute(RuleFactory.any(RuleFactory.whenResult(
				onlineCondition, trial), RuleFactory.constant(complete)));

		// Complete exits to trial when online
		complete.setForwardRoute(RuleFactory.whenResult(onlineCondition, trial));

		trial.setPrimaryIndex(R.string.common_no_thanks);
		trial.setSecondaryIndex(R.string.startup_start_trial);
		// Back from the trial page leads to completion, not to activation.
		trial.setBackRoute(RuleFactory.constant(complete));

		Step trialActivate = ActivationFlowBuilder.buildFlow(navigator,
				ActivationModePage.ActivationMode.STARTUP_TRIAL_ACTIVATION, true);
		// Choosing the trial on the trial page runs a separate activation sub-flow in trial mode.
		trial.setDefaultRoute(RuleFactory.constant(trialActivate));

		// Trial activation goes forward to the trial page and by default to completion
		trialActivate.setForwardRoute(RuleFactory.constant(trial));
		trialActivate.setDefaultRoute(RuleFactory.constant(complete));

		return eula;
	}

	private static Step buildEulaStep(WizardNavigator navigator) {

		WizardStep eula = StepFactory.createWizardStep(EulaPage.class,
				StepFactory.defaultFlags - WizardStep.controllerFlag);
		eula.setSecondaryIndex(R.string.startup_accept);
		eula.setPrimaryIndex(R.string.startup_decline);

		// Shown only while the license is unknown
		eula.setEnterCondition(Conditions.isUnknownLicense());

		// One rule built from Event.back serves as both the back and the forward route.
		Rule eulaRule = RuleFactory.fromEvent(Event.back);

		eula.setBackRoute(eulaRule);
		eula.setForwardRoute(eulaRule);

		WizardStep webPage = StepFactory.createWizardStep(EulaPage2.class, 0);
		// The show-EULA event on the license step opens the web license page.
		NodeLinker.linkWithEvent(navigator, EulaPage.showEulaClickedEvent, eula, webPage);

		return eula;
	}
}
