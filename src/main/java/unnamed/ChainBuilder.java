/*
 * Builds the anti-theft setup wizard as one composed step made of seven page steps. Each page step
 * is created under a shared root step that is triggered by the switch-menu deactivate event, and
 * gets its own enter condition. The steps are linked in a fixed order, starting at the password
 * page. The composed step carries a FlagUpdater that pairs antitheftActive with a completion
 * setting. The public entry points differ only in which completion setting they pass.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class ChainBuilder {

	/**
	 * Picks the completion setting from the license: antitheftWizardFreeCompleted for a FREE
	 * license, antitheftWizardOnceCompleted otherwise.
	 */
	public static ComposedStep buildChain(WizardNavigator navigator) {
		return buildChain(navigator, selectModeFlag());
	}

	/**
	 * Always passes antitheftWizardOnceCompleted, whatever the license type.
	 */
	public static ComposedStep buildChainForMode(WizardNavigator navigator) {
		return buildChain(navigator, AppSetting.antitheftWizardOnceCompleted);
	}

	private static ComposedStep buildChain(WizardNavigator navigator, AppSetting<Boolean> setting) {
		// Read once here and used only to pick the SMS commands step's condition further down.
		boolean modeToggleEnabled = isModeToggleEnabled();

		Step rootStep = StepFactory.createTriggered(SwitchMenuFragment.deactivateEvent);

		Step passwordStep = createNode(PasswordSettingsPage.class, rootStep, StepFactory.defaultFlags);
		passwordStep.setEnterCondition(Conditions.nonEmpty(AppSetting.settingsMasterPassword));
		// The password step, entered while no master password is set, sends the user forward to
		// the navigator's terminal node.
		passwordStep.setForwardRoute(navigator.getTerminalNode());

		Step uninstallProtectionStep = createNode(UninstallProtectionPage.class,
				rootStep,
				StepFactory.defaultFlags);

		// On an emulator this step gets no enter condition, so the device-admin query is not part
		// of its condition there.
		if (!DeviceInfo.isEmulator())
			uninstallProtectionStep.setEnterCondition(Conditions.remoteEquals(
					ModuleAddress.DEVICE_ADMIN,
					CmdCode.DEVICEADMIN_IS_ACTIVE,
					false));

		Step loadSimStep = createNode(AntitheftLoadSimPage.class, rootStep, StepFactory.defaultFlags);
		loadSimStep.setEnterCondition(Conditions.all(Conditions.isPremium(), Conditions.moduleLoaded(),
			Conditions.remoteEquals(ModuleAddress.ANTITHEFT_UI,
				CmdCode.ANTITHEFT_IS_CURRENT_SIM_TRUSTED,
				false)));

		Step friendStep = createNode(TrustedFriendEditPage.class, rootStep, StepFactory.defaultFlags);
		friendStep.setEnterCondition(Conditions.all(Conditions.isPremium(),
			Conditions.protectionActive(),
			Conditions.isEmpty(AppSetting.antitheftTrustedFriendsList)));

		Step contactDetailsStep = createNode(ContactDetailsPage.class,
				rootStep,
				StepFactory.defaultFlags);
		contactDetailsStep.setEnterCondition(Conditions.all(Conditions.isPremium(),
			Conditions.nonEmpty(AppSetting.antitheftContactEmail),
			Conditions.nonEmpty(AppSetting.antitheftContactName),
			Conditions.nonEmpty(AppSetting.antitheftOwnerName)));

		Step commandsStep = createNode(AntitheftSmsCommandsPage.class, rootStep, StepFactory.defaultFlags);
		// Without the toggle, the condition requires that the master password is not used for SMS
		// and that a separate commands password is set. With the toggle, it only requires that the
		// commands page has not yet been marked as shown in premium.
		Condition2 mpustCondition = !modeToggleEnabled ? Conditions.all(Conditions.not(Conditions.equalTo(
				AppSetting.antitheftSmsUseMasterPassword, true)), Conditions.nonEmpty(AppSetting.antitheftSmsCommandsPassword))
				: Conditions.notEqualTo(AppSetting.antitheftSmsCommandsShownInPremium, true);

		commandsStep.setEnterCondition(Conditions.all(Conditions.protectionActive(), mpustCondition));

		Step portalStep = new PortalWizard().buildStep(navigator, rootStep);
		// The inner all() wraps a single premium condition, so it is equivalent to isPremium()
		// alone.
		portalStep.setEnterCondition(Conditions.all(Conditions.notEqualTo(AppSetting.antitheftPortalEnabled, true),
			Conditions.all(new Condition2[]{Conditions.isPremium()})));

		NodeLinker.linkChain(navigator,
			passwordStep,
			uninstallProtectionStep,
			loadSimStep,
			friendStep,
			contactDetailsStep,
			commandsStep,
			portalStep);

		// These calls run after linkChain, so any back route that linking gave these three steps
		// is cleared.
		passwordStep.setBackRoute((Rule) null);
		uninstallProtectionStep.setBackRoute((Rule) null);
		contactDetailsStep.setBackRoute((Rule) null);

		ComposedStep chain = StepFactory.createComposed(passwordStep);
		chain.addAction(new FlagUpdater(AppSetting.antitheftActive, setting));
		chain.setForwardRoute(RuleFactory.defaultResult());
		chain.setBackRoute(RuleFactory.defaultResult());
		chain.setDefaultRoute(RuleFactory.defaultResult());
		// Only the deactivate event gets its own rule on the chain; forward, back and default all
		// fall to the default result.
		chain.setRoute(SwitchMenuFragment.deactivateEvent,
			RuleFactory.fromEvent(SwitchMenuFragment.deactivateEvent));

		return chain;
	}

	/**
	 * True only for a premium license whose free wizard has been completed but whose premium
	 * wizard has not. Example: premium, free done, once not done gives true; once done gives
	 * false.
	 */
	public static boolean isModeToggleEnabled() {
		boolean freeWizardCompleted = SettingsStore.getSetting(AppSetting.antitheftWizardFreeCompleted);
		boolean premiumWizardCompleted = SettingsStore.getSetting(AppSetting.antitheftWizardOnceCompleted);

		return LicenseState.isPremium() && freeWizardCompleted && !premiumWizardCompleted;
	}

	private static AppSetting<Boolean> selectModeFlag() {
		if (LicenseState.getLicenseType() == LicenseManager.LicenseState.FREE) {
			return AppSetting.antitheftWizardFreeCompleted;
		} else {
			return AppSetting.antitheftWizardOnceCompleted;
		}
	}

	/**
	 * Every page step shares the AntiTheftPageInfo class and the given parent and flags; only the
	 * page controller differs.
	 */
	private static <T extends BasePage & StepController> WizardStep<T> createNode(Class<T> controller,
			Step parent, int flags) {
		return NodeLinker.createStep(controller, AntiTheftPage.AntiTheftPageInfo.class, parent, flags);
	}

}
