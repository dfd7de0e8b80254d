/*
 * Repair menu page that hosts a recovery menu and shows the default activation email. Repair
 * clears lock files, ends the app's other processes and reopens the app. Customer care and
 * uninstall go to their pages, and other ids go to the base handler.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("DONT_TRACK")
public class RepairPage extends BasePage {
    /**
     * One menu instance lasts for the page's lifetime. It is also the object returned as the page
     * controller.
     */
    private final RecoveryPage menu = new RecoveryPage();

    @Override
    public void onPageAttached(final PageFragment parent) {
        super.onPageAttached(parent);
        parent.setHostMode(R.string.repair);
        // The menu gets this page through both listener setters, so its item clicks come back to
        // onFragmentClicked.
        menu.setOnFragmentClickLissener(this);
        menu.setFragmentClickListener(this);
        menu.showLicenseEmail(SettingsStore.getSetting(AppSetting.activationDefaultEmail));
    }

    @Override
    public LayoutFragment getPageController() {
        return menu;
    }

    @Override
    public void onFragmentClicked(int fragmentId) {
        switch (fragmentId) {
            case R.id.menu_item_repair:
                // Runs in order: lock files are deleted, the other processes are killed, then the
                // home or main screen is opened.
                FileCleaner.clearLockFiles(ModuleRegistry.getModule(EmsApplication.class));
                ProcessUtils.killOtherProcesses();
                IntentLauncher.openHomeOrMain();
                break;
            case R.id.menu_item_customer_care:
                this.navigateTo(CustomerCareFragment.class);
                break;
            case R.id.menu_item_uninstall:
                this.navigateTo(UninstallQuestionnairePage.class);
                break;
            default:
                // Unknown ids go to BasePresenter, which passes them to the data listener as an
                // Integer.
                super.onFragmentClicked(fragmentId);
        }

    }
}
