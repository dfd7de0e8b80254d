/*
 * Builds the graph of wizard steps for activation and returns its entry step, wiring each step's
 * default, forward, back and event routes and its exit conditions. buildFlowWithProduct first
 * creates the shared steps: resync welcome, type list, two progress variants and finished. It then
 * builds the entry part chosen by activation mode and, unless embedded, puts the welcome step in
 * front. The helpers keep only targets that have an owning page, create page steps that lead into
 * a progress step, attach a licence-check chain after the finished step, and build the
 * trial-length questionnaire.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.Iterator;
import java.util.List;

public class ActivationFlowBuilder {

/**
 * Delegates with an empty product id, which only the BUY_PREMIUM branch reads.
 */
public static Step buildFlow(WizardNavigator navigationListener, ActivationModePage.ActivationMode mode, boolean embedded) {
	return buildFlowWithProduct(navigationListener, mode, embedded, "");
}

public static Step buildFlowWithProduct(WizardNavigator navigationListener, ActivationModePage.ActivationMode mode, boolean embedded, String productId) {
	WizardStep welcomeStep = StepFactory.createWizardStep(ActivationTarget.getResyncSkipPageClass(), 0);
	WizardStep activationTypes = StepFactory.createWizardStep(ActivationTarget.getActivationTypesPageClass(), 0);
	// Both progress steps show ActivationProgressScreen and differ in forward: progressRoot ends
	// the wizard, while progressWithBack returns to the type list.
	WizardStep progressRoot = StepFactory.createWizardStep(ActivationProgressScreen.class, 0);
	WizardStep progressWithBack = StepFactory.createWizardStep(ActivationProgressScreen.class, 0);
	WizardStep finishedRoot = StepFactory.createWizardStep(ActivationFinishedPage.class, 0);

	Rule nextRule = RuleFactory.fromEvent(Event.next);
	Rule backRule = RuleFactory.fromEvent(Event.back);
	// Forward on the welcome and type-list steps is turned into a back event rather than a fixed
	// target.
	welcomeStep.setForwardRoute(backRule);
	activationTypes.setForwardRoute(backRule);

	// By default progress moves on to the finished step; retry ends the wizard through the
	// navigator's terminal node.
	progressRoot.setDefaultRoute(RuleFactory.constant(finishedRoot));
	progressRoot.setForwardRoute(navigationListener.getTerminalNode());
	progressRoot.setRoute(ActivationProgressScreen.retryAction, navigationListener.getTerminalNode());

	progressWithBack.setDefaultRoute(RuleFactory.constant(finishedRoot));
	progressWithBack.setForwardRoute(RuleFactory.constant(activationTypes));
	progressWithBack.setRoute(ActivationProgressScreen.retryAction, navigationListener.getTerminalNode());

	// Sets finishedRoot's default route to the licence-check chain; its back and forward routes
	// are then both mapped to the next event.
	addLicenseCheck(navigationListener, finishedRoot);

	finishedRoot.setBackRoute(nextRule);
	finishedRoot.setForwardRoute(nextRule);


	// and now construct the end of flow
	Step wizardStep = null;
	// Each case sets wizardStep to the entry of the mode-specific part, which leads into
	// progressRoot or progressWithBack.
	switch (mode) {
		case BUY_PREMIUM:
			// The purchase page goes straight to progressRoot, and the product id becomes its
			// initial state.
			WizardStep googlePlayFlow = createPageNode(GooglePlayBuyScreen.class, progressRoot, false);
			googlePlayFlow.setState(GooglePlayBuyScreen.buildProductArgs(productId));
			wizardStep = googlePlayFlow;
			break;
		case FREE_TRIAL:
		case STARTUP_TRIAL_ACTIVATION:
			// Trial modes start at the trial-length questionnaire, whose end leads to the trial
			// activation page and then to progressRoot.
			wizardStep = createQuestionnaireFlow(navigationListener,
					createPageNode(TrialActivationPage.class, progressRoot, false));
			// At startup the progress steps emit next instead of defaulting into the finished step
			// and its licence check.
			if (mode == ActivationModePage.ActivationMode.STARTUP_TRIAL_ACTIVATION) {
				progressRoot.setDefaultRoute(nextRule);
				progressWithBack.setDefaultRoute(nextRule);
			}
			break;
		case STARTUP_ACTIVATION:
			boolean trialHandled = false;

			// If trial activation is configured and a visible TRIAL_ACTIVATION target exists, the
			// trial page becomes the entry. Both that page and progressRoot get an exit condition
			// that compares that module's status to DEFAULT.
			if (ProductConfigs.getProductConfig().trialActivationEnabled) {
				LicenseEntry trialActivation = findModule(ModuleAddress.TRIAL_ACTIVATION);
				if (trialActivation != null) {
					wizardStep = createPageNode(trialActivation.getOwner().getPageClass(), progressRoot, false);
					wizardStep.setExitCondition(Conditions.remoteEquals(
							ModuleAddress.TRIAL_ACTIVATION,
							CmdCode.COMMON_GET_MODULE_STATUS, ProtectionState.DEFAULT));
					progressRoot.setDefaultRoute(nextRule);
					progressRoot.setExitCondition(Conditions.remoteEquals(
							ModuleAddress.TRIAL_ACTIVATION,
							CmdCode.COMMON_GET_MODULE_STATUS, ProtectionState.DEFAULT));
					trialHandled = true;
				}
			}
			// Without a trial page, both progress steps exit on an unknown licence. The entry is
			// then chosen in order: the free activation page, a single visible target, or the full
			// type list.
			if (!trialHandled) {
				progressRoot.setExitCondition(Conditions.isUnknownLicense());
				progressRoot.setDefaultRoute(nextRule);
				progressWithBack.setExitCondition(Conditions.isUnknownLicense());
				progressWithBack.setDefaultRoute(nextRule);

				if (ProductConfigs.getProductConfig().isFreeActivationEnabled()) {
					LicenseEntry freeActivation = findModule(ModuleAddress.FREE_ACTIVATION);
					if (freeActivation != null) {
						wizardStep = createPageNode(freeActivation.getOwner().getPageClass(), progressRoot, true);
					}
					// This break leaves the switch whether or not a free activation target was
					// found.
					break;
				}
				// Example: if filtering leaves exactly one target, its page becomes the entry, and
				// forward on progressWithBack yields the default result instead of the type list,
				// since no list is shown.
				if (getVisibleModules(false).size() == 1) {
					// there is only one module, so skip the type selection screen
					LicenseEntry theMenuItem = getVisibleModules(false).get(0);
					wizardStep = createPageNode(theMenuItem.getOwner().getPageClass(),
							theMenuItem.isVisible() ? progressRoot : progressWithBack, true);
					progressWithBack.setForwardRoute(RuleFactory.defaultResult());
					break;
				}
				// construct module list
				for (LicenseEntry entry : getVisibleModules(false)) {
					WizardStep pageNode = null;
					if (entry.getOwner() != null) {
						pageNode = createPageNode(entry.getOwner().getPageClass(),
								entry.isVisible() ? progressRoot : progressWithBack, true);
						pageNode.setForwardRoute(RuleFactory.constant(activationTypes));
						activationTypes.setRoute(entry.getOwner(), RuleFactory.constant(pageNode));
					}
				}
				// The resync event, raised by ActivationTypesPage after a session timeout check or
				// a finished activation reply, leads back to the welcome step.
				activationTypes.setRoute(ActivationTypesPage.resyncAction, RuleFactory.constant(welcomeStep));
				activationTypes.setDefaultRoute(nextRule);
				activationTypes.setExitCondition(Conditions.isUnknownLicense());
				wizardStep = activationTypes;
			}
			break;
		// Same type list as the startup case but without the single-target shortcut, and the page
		// steps here do not exit on an unknown licence.
		case ACTIVATION_AFTER_EXPIRE:
			for (LicenseEntry entry : getVisibleModules(false)) {
				WizardStep pageNode = createPageNode(entry.getOwner().getPageClass(),
						entry.isVisible() ? progressRoot : progressWithBack, false);
				pageNode.setForwardRoute(RuleFactory.constant(activationTypes));
				activationTypes.setRoute(entry.getOwner(), RuleFactory.constant(pageNode));
			}
			activationTypes.setRoute(ActivationTypesPage.resyncAction, RuleFactory.constant(welcomeStep));
			activationTypes.setDefaultRoute(nextRule);
			activationTypes.setExitCondition(Conditions.isUnknownLicense());
			wizardStep = activationTypes;
			break;
		default:
			// The default list adds the resync route only when the product config asks for resync
			// on resume, and sets no exit condition or default route on the list.
			for (LicenseEntry entry : getVisibleModules(false)) {
				WizardStep pageNode = createPageNode(entry.getOwner().getPageClass(),
						entry.isVisible() ? progressRoot : progressWithBack, false);
				pageNode.setForwardRoute(RuleFactory.constant(activationTypes));
				activationTypes.setRoute(entry.getOwner(), RuleFactory.constant(pageNode));
			}
			if (ProductConfigs.getProductConfig().resyncOnResume) {
				activationTypes.setRoute(ActivationTypesPage.resyncAction, RuleFactory.constant(welcomeStep));
			}
			wizardStep = activationTypes;
			break;
	}
	// Standalone flows put the welcome step first. Both its default and back routes go to the mode
	// entry, whose forward then becomes a back event.
	if (!embedded) {
		welcomeStep.setDefaultRoute(RuleFactory.constant(wizardStep));
		welcomeStep.setBackRoute(RuleFactory.constant(wizardStep));
		wizardStep.setForwardRoute(backRule);
		wizardStep = welcomeStep;
	}
	return wizardStep;
}

/**
 * Every caller here passes false, which keeps targets whatever their module status and appends the
 * uninstall entry. The uninstall entry has an owner, so it survives this filter.
 */
private static List<LicenseEntry> getVisibleModules(boolean hasTypes) {
	List<LicenseEntry> menuItems = ActivationTypesPage.getMenuItems(hasTypes);
	// Removing through the iterator lets the list be changed while it is being walked.
	for (Iterator<LicenseEntry> it = menuItems.iterator(); it.hasNext(); ) {
		LicenseEntry nextEntry = it.next();
		if (nextEntry.getOwner() == null) {
			it.remove(); // drop entries without a target page
		}
	}
	return menuItems;
}

/**
 * Wraps the mode chain in a composed step that the finished step defaults into. Its exit condition
 * requires three things together: the free antitheft wizard completed, the once-completed flag
 * false, and the product config requiring premium. Default and back yield the default result,
 * forward ends the wizard, and the deactivate event is passed on as an event.
 */
private static void addLicenseCheck(WizardNavigator navigationListener, Step rootStep) {
	Step checkV1License = StepFactory.createComposed(ChainBuilder.buildChainForMode(navigationListener));
	Rule v1RootRule = RuleFactory.constant(checkV1License);
	checkV1License.setExitCondition(Conditions.all(
			Conditions.equalTo(AppSetting.antitheftWizardFreeCompleted, true),
			Conditions.equalTo(AppSetting.antitheftWizardOnceCompleted, false),
			Conditions.isTrue(ValueSources.constant(ProductConfigs.getProductConfig().requiresPremium))
	));
	checkV1License.setDefaultRoute(RuleFactory.defaultResult());
	checkV1License.setBackRoute(RuleFactory.defaultResult());
	checkV1License.setForwardRoute(navigationListener.getTerminalNode());
	checkV1License.setRoute(SwitchMenuFragment.deactivateEvent, RuleFactory.fromEvent(SwitchMenuFragment.deactivateEvent));
	rootStep.setDefaultRoute(v1RootRule);
}

/**
 * The new page step defaults into the given progress step and turns forward into a back event;
 * with exitOnFree it also exits on an unknown licence.
 */
private static WizardStep createPageNode(Class<? extends ActivationBasePage> pageClass, Step trialStart, boolean exitOnFree) {
	WizardStep subEntry = StepFactory.createWizardStep(pageClass, 0);
	subEntry.setDefaultRoute(RuleFactory.constant(trialStart));
	subEntry.setForwardRoute(RuleFactory.fromEvent(Event.back));
	if (exitOnFree) {
		subEntry.setExitCondition(Conditions.isUnknownLicense());
	}
	return subEntry;
}

/**
 * Compares addresses by identity and returns null when no visible target matches.
 */
private static LicenseEntry findModule(ModuleAddress moduleAddress) {
	for (LicenseEntry entry : getVisibleModules(false)) {
		if (moduleAddress == entry.getAddress()) {
			return entry;
		}
	}
	return null;
}

/**
 * selectLength routes next and the 30-day choice straight to terminal, and routes the 60-day
 * choice to the usage notice. From there the chain runs through questions one to five and the
 * completed page, which defaults to terminal. Every step after selectLength ends the wizard on
 * forward. The notice, the questions and selectLength share one exit condition on the
 * questionnaire module's enabled flag.
 */
private static ComposedStep createQuestionnaireFlow(WizardNavigator navigationListener, Step terminal) {
	WizardStep selectLength = StepFactory.createWizardStep(TrialLengthSelectionPage.class, 0);
	Condition2 equalsFlags = Conditions.remoteEquals(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_IS_ENABLED, true);
	selectLength.setExitCondition(equalsFlags);

	Step questionnaireUseNotice = StepFactory.createWizardStep(QuestionnaireUsageNoticePage.class, 0);
	questionnaireUseNotice.setForwardRoute(navigationListener.getTerminalNode());
	questionnaireUseNotice.setExitCondition(equalsFlags);

	Step question1 = StepFactory.createWizardStep(QuestionnairePage.QuestionnaireQuestion1Page.class, 0);
	question1.setForwardRoute(navigationListener.getTerminalNode());
	question1.setExitCondition(equalsFlags);
	questionnaireUseNotice.setDefaultRoute(RuleFactory.constant(question1));

	Step question2 = StepFactory.createWizardStep(QuestionnairePage.QuestionnaireQuestion2Page.class, 0);
	question2.setForwardRoute(navigationListener.getTerminalNode());
	question2.setExitCondition(equalsFlags);
	question1.setDefaultRoute(RuleFactory.constant(question2));

	Step question3 = StepFactory.createWizardStep(QuestionnairePage.QuestionnaireQuestion3Page.class, 0);
	question3.setForwardRoute(navigationListener.getTerminalNode());
	question3.setExitCondition(equalsFlags);
	question2.setDefaultRoute(RuleFactory.constant(question3));

	Step question4 = StepFactory.createWizardStep(QuestionnairePage.QuestionnaireQuestion4Page.class, 0);
	question4.setForwardRoute(navigationListener.getTerminalNode());
	question4.setExitCondition(equalsFlags);
	question3.setDefaultRoute(RuleFactory.constant(question4));

	Step question5 = StepFactory.createWizardStep(QuestionnairePage.QuestionnaireQuestion5Page.class, 0);
	question5.setForwardRoute(navigationListener.getTerminalNode());
	question5.setExitCondition(equalsFlags);
	// This default is replaced below by the completed page, so question5 reaches terminal only
	// through questionnaireCompleted.
	question5.setDefaultRoute(RuleFactory.constant(terminal));
	question4.setDefaultRoute(RuleFactory.constant(question5));

	Step questionnaireCompleted = StepFactory.createWizardStep(QuestionnaireCompletedPage.class, 0);
	questionnaireCompleted.setForwardRoute(navigationListener.getTerminalNode());
	questionnaireCompleted.setDefaultRoute(RuleFactory.constant(terminal));
	// Unlike the other steps, this one's exit condition checks whether the last questionnaire
	// screen was seen.
	questionnaireCompleted.setExitCondition(
			Conditions.remoteEquals(ModuleAddress.MUNI_QUESTIONNAIRE, CmdCode.MUNI_QUESTIONNAIRE_WAS_LAST_SCREEN_SEEN, false));
	question5.setDefaultRoute(RuleFactory.constant(questionnaireCompleted));

	selectLength.setRoute(Event.next, RuleFactory.constant(terminal));
	selectLength.setRoute(TrialLengthSelectionPage.trial30DaysSelected, RuleFactory.constant(terminal));
	selectLength.setRoute(TrialLengthSelectionPage.trial60DaysSelected, RuleFactory.constant(questionnaireUseNotice));
	selectLength.setForwardRoute(RuleFactory.fromEvent(Event.back));
	// The composed step wraps the chain starting at selectLength; its default yields the default
	// result and forward ends the wizard.
	ComposedStep questionnaire = StepFactory.createComposed(selectLength);
	questionnaire.setDefaultRoute(RuleFactory.defaultResult());
	questionnaire.setForwardRoute(navigationListener.getTerminalNode());
	return questionnaire;
}

}
