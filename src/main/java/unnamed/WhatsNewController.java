/*
 * Tracks which versioned upgrade steps have been applied and whether the what's new page should be
 * offered. The stored setting whatsNewLastShownVersion is compared with the latest version, one
 * less than the number of STEPS entries. At pipeline init the module either marks everything as
 * seen, enables a reminder when a pending step wants the page shown, or applies pending steps
 * silently. When the page is displayed it runs runUpgradeSteps from the stored version to the
 * latest and stores the latest version, so each step runs once per upgrade.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

public class WhatsNewController extends ModuleBase2 {

    /**
     * Step i is associated with reaching version i; with three entries the latest version is 2.
     */
    private static final Step[] STEPS = new Step[] {
        new Step(0, false),
        new Step(1, true),
        new Step(2, false),
    };

    @Override
    public void onPipelineInit() {
        // When there is no pending license state, the version is marked seen at once and no
        // upgrade steps run.
        if (notifyStatusListeners()) {
            markWhatsNewSeen();
        }
        else if (shouldShowWhatsNew()) {
            enableWhatsNewReminder();
        }
        else if (hasNewVersionPending()) {
            // update version without showing the whats new screen
            runUpgradeSteps(SettingsStore.getSetting(AppSetting.whatsNewLastShownVersion), getLatestVersion());
            markWhatsNewSeen();
        }
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.WHATS_NEW;
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent cmd) {
        switch (cmd.getCmdCode()) {
            case WHATS_NEW_SHOULD_BE_DISPLAYED:
                cmd.setResult(shouldShowWhatsNew());
                break;
            case WHATS_NEW_PAGE_DISPLAYED:
                showWhatsNewPage();
                break;
        }
        // Every command, handled or not, is also passed to the base class after the switch.
        super.onCommand(channel, cmd);
    }

    private boolean notifyStatusListeners() {
        return !LicenseState.hasPendingState();
    }

    private boolean shouldShowWhatsNew() {
        int lastVersion = SettingsStore.getSetting(AppSetting.whatsNewLastShownVersion);
        // With the steps above, stored version 0 checks steps 1 and 2 and returns true because
        // step 1 shows the page, while stored version 1 checks only step 2 and returns false.
        if (lastVersion < getLatestVersion()) {
            // the first pending step that needs the whats new page makes it visible
            for (int i = lastVersion + 1; i < STEPS.length; i++) {
                if (STEPS[i].isShownOnUpgrade()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasNewVersionPending() {
        return SettingsStore.getSetting(AppSetting.whatsNewLastShownVersion) < getLatestVersion();
    }

    private void showWhatsNewPage() {
        disableWhatsNewReminder();
        // The steps run before the version is saved, so they are repeated on a later display if
        // saving does not happen.
        runUpgradeSteps(SettingsStore.getSetting(AppSetting.whatsNewLastShownVersion), getLatestVersion());
        markWhatsNewSeen();
    }

    private void markWhatsNewSeen() {
        SettingsStore.setSetting(AppSetting.whatsNewLastShownVersion, getLatestVersion());
    }

    private void disableWhatsNewReminder() {
        ModuleRegistry.getModule(NotificationDispatcher.class).register(17);
    }

    private void enableWhatsNewReminder() {
        ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(17);
    }

    private void runUpgradeSteps(int fromVersion, int toVersion) {
        // Each iteration applies the change from version to version + 1; going from 0 to 2 runs
        // case 0 and then case 1, and equal versions run nothing.
        for (int version = fromVersion; version < toVersion; version++) {
            switch (version) {
                case 0:
                    // The device admin check runs only when the product config enables ECP and the
                    // ECP module reports connected.
                    boolean ecpAndDAEnabled = ProductConfigs.getProductConfig().ecpEnabled && ((boolean) ModuleBus
                            .sendCommandTo(ModuleAddress.ECP, CmdCode.RDM_IS_CONNECTED).getResult());
                    if (ecpAndDAEnabled) {
                        if (!(boolean) ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_HAS_GRANTED_POLICY)
                                .getResult()) {
                            ModuleBus.sendCommandTo(ModuleAddress.DEVICE_ADMIN, CmdCode.DEVICEADMIN_REMOVE_REQUEST_INTERNAL);
                            // show notification
                            ModuleRegistry.getModule(NotificationDispatcher.class)
                                    .dispatchNoData(14);
                        }
                    }
                    break;
                case 1:
                    FileCleaner.deleteTempFiles(ModuleRegistry.getModule(EmsApplication.class));
                    break;
            }
        }
    }

    private int getLatestVersion() {
        // Derived from the array length, so adding a Step raises the latest version.
        return STEPS.length - 1;
    }

    /**
     * Upgrade step between version i and i+1, telling whether the whats new page is shown for it.
     */
    public static class Step {

        private final int version;
        private final boolean showOnUpgrade;

        public Step(int version, boolean showOnUpgrade) {
            this.version = version;
            this.showOnUpgrade = showOnUpgrade;
        }

        public boolean isShownOnUpgrade() {
            return showOnUpgrade;
        }
    }
}
