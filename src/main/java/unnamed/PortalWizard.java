/*
 * Builds the step graphs for the portal wizards: a disconnect flow, and sign-in or register flows
 * that end on a completion or info screen. Steps are linked by routes keyed by events, and each
 * route leads to another step, the navigator's terminal node or the default result.
 * buildSetupSteps fills the shared fields currentState, loginState and registerState, which
 * buildStep and buildInfoFlow then rewire, so each build replaces the graph held in those fields.
 * Progress steps carry their screen mode as preset state.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class PortalWizard {

	/**
	 * Entry step of the last built flow; setWizardState writes into it, so it must be set first.
	 */
	private WizardStep<?> currentState;
	/**
	 * Progress steps reached from the login and register pages; set only by buildSetupSteps.
	 */
	private Step loginState;
	private Step registerState;

	/**
	 * The question page's forward and back both end at the terminal node. Its default goes to an
	 * unpairing progress step without the device admin check, then to the finish page, which moves
	 * on with Event.next. The composed wrapper starts at the question and returns the default
	 * result on forward, default and back.
	 */
	public Step createDisconnectStep(WizardNavigator navigator) {
		WizardStep<PortalDisassociatePage> question = StepFactory.createWizardStep(PortalDisassociatePage.class, WizardStep.fragmentFlag);
		question.setSecondaryIndex(R.string.web_portal_disconnect);
		question.setPrimaryIndex(R.string.common_cancel);
		question.setForwardRoute(navigator.getTerminalNode());
		question.setBackRoute(navigator.getTerminalNode());

		Event event = Event.next;

		// Built with no parent, so its steps are standalone wizard steps.
		Step generalState = buildPortalStep(navigator, null, PortalScreenMode.UNPAIRING_MODE, event, false);
		question.setDefaultRoute(RuleFactory.constant(generalState));

		WizardStep<PortalDisconnectedFinishPage> completeStep = StepFactory.createWizardStep(PortalDisconnectedFinishPage.class, WizardStep.fragmentFlag);
		completeStep.setSecondaryIndex(R.string.common_finish);
		completeStep.setDefaultRoute(RuleFactory.fromEvent(Event.next));
		completeStep.setForwardRoute(RuleFactory.fromEvent(Event.next));

		generalState.setDefaultRoute(RuleFactory.constant(completeStep));

		ComposedStep step = new ComposedStep(RuleFactory.constant(question));
		step.setForwardRoute(RuleFactory.defaultResult());
		step.setDefaultRoute(RuleFactory.defaultResult());
		step.setBackRoute(RuleFactory.defaultResult());
		return step;
	}

	/**
	 * Uninstall protection step entered only while the device admin module reports its policy as
	 * not granted; its next event runs the action that requests device admin removal.
	 */
	private static Step buildUninstallStep(Step parent) {
		Step generalState;
		generalState = createStepFor(UninstallProtectionPage.class, parent, 0);
		generalState.setEnterCondition(Conditions.remoteEquals(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_HAS_GRANTED_POLICY, false));
		Resolver<Object> action = new RemoveDeviceAdminAction();
		generalState.addAction(Event.next, action);
		return generalState;
	}

	/**
	 * The progress step is seeded with the given mode, and its retry and forward routes end at the
	 * terminal node. With checkDeviceAdmin its default route passes through the uninstall step
	 * before following nextEvent; otherwise it follows nextEvent directly. The returned wrapper
	 * starts at the progress step and repeats its retry and forward routes.
	 */
	private static Step buildPortalStep(WizardNavigator navigator, Step parent, PortalScreenMode portalMode, Event nextEvent, boolean checkDeviceAdmin) {
		WizardStep<PortalProgressPage> progressStep = createStepFor(PortalProgressPage.class, parent, 0);
		progressStep.setRoute(PortalProgressPage.retryAction, navigator.getTerminalNode());
		progressStep.setForwardRoute(navigator.getTerminalNode());
		if (checkDeviceAdmin) {
			Step result = buildUninstallStep(parent);
			progressStep.setDefaultRoute(RuleFactory.constant(result));
			result.setDefaultRoute(RuleFactory.fromEvent(nextEvent));
		} else {
			progressStep.setDefaultRoute(RuleFactory.fromEvent(nextEvent));
		}
		RequestWriter<ControllerState> state = new RequestWriter<>();
		state.putEnum(ControllerState.WIZARD_PROGRESS_MODE, portalMode);
		progressStep.setState(state);

		ComposedStep composedStep = new ComposedStep(RuleFactory.constant(progressStep));
		composedStep.setForwardRoute(navigator.getTerminalNode());
		composedStep.setRoute(PortalProgressPage.retryAction, navigator.getTerminalNode());

		return composedStep;
	}


	/**
	 * With a portal URL, the setup steps get the antitheft mode, and a successful sign-in or
	 * registration leads to a completion screen for that outcome. Without one, a lone setup page
	 * is used whose exit condition is constant false. In both cases back and default lead to the
	 * skipped completion screen.
	 */
	public Step buildStep(WizardNavigator navigator, Step returnState) {
		Step completeStep = buildCompleteStep(AntitheftCompleteScreen.SetupCompleteMode.ECP_SKIPPED, returnState);

		boolean portalSupported = ProductConfigs.getProductConfig().hasPortalUrl();

		if (portalSupported) {
			currentState = buildSetupSteps(navigator, returnState, WizardStep.controllerFlag);
			// Overwrites the portal mode written by buildSetupSteps.
			setWizardState(PortalSetupPage.PortalMode.ANTITHEFT_MODE);
			Step loggedIn = buildCompleteStep(AntitheftCompleteScreen.SetupCompleteMode.ECP_LOGGED_IN, returnState);
			Step newAccount = buildCompleteStep(AntitheftCompleteScreen.SetupCompleteMode.ECP_NEW_ACCOUNT_REGISTERED, returnState);

			currentState.setBackRoute(RuleFactory.constant(completeStep));
			loginState.setRoute(PortalSetupPage.SIGN_IN_ACTION, RuleFactory.constant(loggedIn));
			registerState.setRoute(PortalSetupPage.REGISTER_ACTION, RuleFactory.constant(newAccount));
		} else {
			currentState = createStepFor(PortalSetupPage.class, returnState, WizardStep.controllerFlag);
			currentState.setExitCondition(Conditions.isTrue(ValueSources.constant(false)));
		}

		currentState.setBackRoute(RuleFactory.constant(completeStep));
		currentState.setDefaultRoute(RuleFactory.constant(completeStep));

		return currentState;
	}

	/**
	 * Sign-in and registration both lead to the same info page, which returns the default result;
	 * the steps have no parent and id 0.
	 */
	public Step buildInfoFlow(WizardNavigator navigator) {
		currentState = buildSetupSteps(navigator, null, 0);
		setWizardState(PortalSetupPage.PortalMode.PORTAL_MODE);
		final WizardStep<PortalInfoPage> infoState = StepFactory.createWizardStep(PortalInfoPage.class, 0);
		infoState.setDefaultRoute(RuleFactory.defaultResult());
		loginState.setRoute(PortalSetupPage.SIGN_IN_ACTION, RuleFactory.constant(infoState));
		registerState.setRoute(PortalSetupPage.REGISTER_ACTION, RuleFactory.constant(infoState));

		return currentState;
	}

	/**
	 * Root rule of the wizard for an enabled (connected) portal, TrackingEnableTask: the
	 * disconnect flow.
	 */
	public Rule createEnableWizard(WizardNavigator navigator) {
		return RuleFactory.constant(createDisconnectStep(navigator));
	}

	/**
	 * Root rule of the wizard for a disabled (not connected) portal, TrackingDisableTask: sign in
	 * or register, then the info page.
	 */
	public Rule createDisableWizard(WizardNavigator navigator) {
		return RuleFactory.constant(buildInfoFlow(navigator));
	}

	/**
	 * Replaces the whole preset state of currentState with just the portal mode.
	 */
	private void setWizardState(PortalSetupPage.PortalMode mode) {
		RequestWriter<ControllerState> state = new RequestWriter<>();
		state.putEnum(ControllerState.PORTAL_WIZARD_STATE, mode);
		currentState.setState(state);
	}

	/**
	 * The setup page routes no-thanks to the default result, register to the register page and
	 * sign-in to the login page. The login and register pages can switch to each other, and their
	 * default routes go to the login and register progress steps, both with the device admin
	 * check. Every forward route here ends at the terminal node.
	 */
	private WizardStep<?> buildSetupSteps(WizardNavigator navigator, Step parent, int id) {
		currentState = createStepFor(PortalSetupPage.class, parent, id);

		currentState.setRoute(PortalSetupPage.NO_THANKS_ACTION, RuleFactory.defaultResult());
		setWizardState(PortalSetupPage.PortalMode.PORTAL_MODE);

		Step portalPage = createStepFor(PortalLoginPage.class, parent, id);
		Step registerPage = createStepFor(PortalRegisterPage.class, parent, id);

		loginState = buildPortalStep(navigator, parent, PortalScreenMode.LOGIN_MODE, PortalSetupPage.SIGN_IN_ACTION, true);
		registerState = buildPortalStep(navigator, parent, PortalScreenMode.REGISTER_MODE, PortalSetupPage.REGISTER_ACTION, true);

		currentState.setForwardRoute(navigator.getTerminalNode());

		currentState.setRoute(PortalSetupPage.REGISTER_ACTION, RuleFactory.constant(registerPage));
		currentState.setRoute(PortalSetupPage.SIGN_IN_ACTION, RuleFactory.constant(portalPage));

		portalPage.setForwardRoute(navigator.getTerminalNode());
		portalPage.setDefaultRoute(RuleFactory.constant(loginState));
		portalPage.setRoute(PortalSetupPage.REGISTER_ACTION, RuleFactory.constant(registerPage));

		registerPage.setForwardRoute(navigator.getTerminalNode());
		registerPage.setRoute(PortalSetupPage.SIGN_IN_ACTION, RuleFactory.constant(portalPage));
		registerPage.setDefaultRoute(RuleFactory.constant(registerState));

		// Default routes only; buildStep and buildInfoFlow overwrite them afterwards.
		loginState.setRoute(PortalSetupPage.SIGN_IN_ACTION, RuleFactory.defaultResult());
		registerState.setRoute(PortalSetupPage.REGISTER_ACTION, RuleFactory.defaultResult());
		currentState.setRoute(PortalSetupPage.NO_THANKS_ACTION, RuleFactory.defaultResult());

		return currentState;
	}

	/**
	 * Completion screen step seeded with the given mode and the finish label; it returns the
	 * default result.
	 */
	private static WizardStep buildCompleteStep(AntitheftCompleteScreen.SetupCompleteMode mode, Step parent) {
		WizardStep<AntitheftCompleteScreen> completeStep = createStepFor(AntitheftCompleteScreen.class, parent, WizardStep.fragmentFlag);
		RequestWriter<ControllerState> state = new RequestWriter<>();
		state.putEnum(ControllerState.SETUP_IS_COMPLETE_MODE, mode);
		completeStep.setState(state);
		completeStep.setDefaultRoute(RuleFactory.defaultResult());
		completeStep.setSecondaryIndex(R.string.common_finish);
		// The cast picks the Condition2 overload of setEnterCondition for the null argument.
		completeStep.setEnterCondition((Condition2) null);

		return completeStep;
	}

	/**
	 * With a parent, the step is linked under it with the antitheft page info class; without one,
	 * a standalone wizard step is made. The screen must be both a page and a step controller.
	 */
	private static <T extends BasePage & StepController> WizardStep<T> createStepFor(Class<T> screenClass, Step parent, int id) {
		return parent != null ? NodeLinker.createStep(screenClass, AntiTheftPage.AntiTheftPageInfo.class, parent, id) : StepFactory.createWizardStep(screenClass, id);
	}
}
