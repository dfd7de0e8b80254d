/*
 * Shows the last wizard page and, for two of the three setup modes, the portal connection status
 * with the stored device name. The mode comes only from saved state: onRestoreState reads it and
 * onSaveState writes it back, so restore has to run before onPageAttached switches on it. The page
 * accepts every event and ignores the wizard context. A click on the portal detail entry opens the
 * portal address through IntentLauncher.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Final setup screen showing the portal connection status.
 *
 */
@ScreenInfo("AntitheftComplete")
public class AntitheftCompleteScreen extends BasePage implements StepController {
    /**
     * Mode which describes how setup was completed.
     *
     */
    public static enum SetupCompleteMode {
        /**
         * Logged in to an existing portal account.
         */
        ECP_LOGGED_IN,
        /**
         * A new portal account was registered.
         */
        ECP_NEW_ACCOUNT_REGISTERED,
        /**
         * Portal connection was skipped.
         */
        ECP_SKIPPED
    }

    private final WizardCompletePage completePage = new WizardCompletePage();
    /**
     * Set only by onRestoreState in this class; it is null until then.
     */
    private SetupCompleteMode setupMode;

    @Override
    public LayoutFragment getPageController() {
        return completePage;
    }

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        fragment.getHost().setBackVisible(false);
        completePage.setOnFragmentClickLissener(this);

        // ECP_SKIPPED has no case, so a skipped connection leaves the page without a portal status
        // line.
        switch (setupMode) {
        case ECP_NEW_ACCOUNT_REGISTERED:
            completePage.showPortalStatus(R.string.startup_system_set_up_and_connected, SettingsStore.getSetting(AppSetting.ecpDeviceName));
            break;
        case ECP_LOGGED_IN:
            completePage.showPortalStatus(R.string.startup_system_connected, SettingsStore.getSetting(AppSetting.ecpDeviceName));
            break;
        }
    }

    @Override
    public void onFragmentClicked(int buttonResourceId) {
        super.onFragmentClicked(buttonResourceId);
        switch (buttonResourceId) {
        case R.id.status_portal_detail:
            // The base class sees the click first, before this switch runs.
            IntentLauncher.openUriView("http://portal.example");
            break;
        }
    }

    @Override
    public boolean accepts(Event event) {
        // Returns true for every event, so the wizard may route any event to this page.
        return true;
    }

    @Override
    public void attach(WizardContext wizardContext) {

    }

    @Override
    public void onSaveState(RequestWriter<ControllerState> saveState) {
        saveState.putEnum(ControllerState.SETUP_IS_COMPLETE_MODE, setupMode);
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> saveState) {
        setupMode = saveState.getEnum(ControllerState.SETUP_IS_COMPLETE_MODE, SetupCompleteMode.class);
    }
}
