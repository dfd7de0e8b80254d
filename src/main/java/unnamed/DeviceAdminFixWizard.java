/*
 * A wizard that walks the user through a master password step and then an uninstall protection
 * step. It ends on a chosen module's root page, or goes back if no module was chosen.
 * pushRootAction reports whether the wizard is needed at all, and the step chain built by
 * FixWizardTargetFactory becomes the wizard's root. Each step carries an enter condition on the
 * setting or remote state it concerns. The optional finish target travels as a ModuleType name
 * under one state key, written by createArguments and onSaveState and read back by onRestoreState.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

@ScreenInfo("DONT_TRACK")
public class DeviceAdminFixWizard extends WizardBase {

    private NavigationHolder.ModuleType targetModule;

    public static boolean pushRootAction() {
        boolean passwordIsActive = !StringUtils.isEmpty(SettingsStore.getSetting(AppSetting.settingsMasterPassword));
        boolean deviceAdminIsActive = (Boolean) ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE).getResult();
        // Returns false only when both hold; for example, a password that is set while device
        // admin is off gives true.
        if (passwordIsActive && deviceAdminIsActive) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void getSelectionMask() {
        getNavigator().setRootNode(RuleFactory.constant(FixWizardTargetFactory.createNavigationPath()));
    }

    public static class FixWizardTargetFactory {
        public static Step createNavigationPath() {
            WizardStep passwordRoot = StepFactory.createWizardStep(PasswordSettingsPage.class, WizardStep.fragmentFlag);
            passwordRoot.setEnterCondition(Conditions.nonEmpty(AppSetting.settingsMasterPassword));
            passwordRoot.setSecondaryIndex(R.string.common_save);

            WizardStep lockerProtectionConditionRoot = StepFactory.createWizardStep(UninstallProtectionPage.class, 0);
            lockerProtectionConditionRoot.setEnterCondition(Conditions.remoteEquals(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_IS_ACTIVE, false));
            lockerProtectionConditionRoot.setSecondaryIndex(R.string.common_ok);

            // The password step routes by default to the uninstall protection step; every other
            // route here is RuleFactory.defaultResult().
            passwordRoot.setDefaultRoute(RuleFactory.constant(lockerProtectionConditionRoot));
            passwordRoot.setForwardRoute(RuleFactory.defaultResult());

            lockerProtectionConditionRoot.setDefaultRoute(RuleFactory.defaultResult());
            lockerProtectionConditionRoot.setForwardRoute(RuleFactory.defaultResult());
            return passwordRoot;
        }
    }

    public static RequestWriter<ControllerState> createArguments(NavigationHolder.ModuleType targetModule) {
        RequestWriter<ControllerState> stateBundle = new RequestWriter<>();
        if (targetModule != null) {
            stateBundle.putString(ControllerState.FIX_WIZARD_FINISH_TARGET_MODULE, targetModule.name());
        }
        return stateBundle;
    }

    @Override
    public void onEventStarted(Event event) {
        // A next event is handled here instead of by the superclass: with no target the wizard
        // goes back, otherwise it opens that module's root page.
        if (event == Event.next) {
            if (targetModule == null) {
                navigateBack();
            } else {
                navigateToPath(GuiModuleNavigationPath.moduleRootPage(targetModule));
            }
        } else {
            super.onEventStarted(event);
        }
    }

    @Override
    public void onSaveState(RequestWriter<ControllerState> request) {
        if (targetModule != null) {
            request.putString(ControllerState.FIX_WIZARD_FINISH_TARGET_MODULE, targetModule.name());
        }
        super.onSaveState(request);
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> state) {
        String fixTarget = state.getString(ControllerState.FIX_WIZARD_FINISH_TARGET_MODULE);
        if (fixTarget != null) {
            // valueOf throws IllegalArgumentException for a name that is not a ModuleType
            // constant.
            targetModule = NavigationHolder.ModuleType.valueOf(fixTarget);
        }
        super.onRestoreState(state);
    }

}
