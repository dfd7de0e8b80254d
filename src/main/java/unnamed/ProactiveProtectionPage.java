/*
 * Settings screen for proactive protection. It has toggles for acting on failed unlocks, acting on
 * SIM guard and saving photos to the gallery, plus dropdowns for the allowed failed attempts and a
 * correction time. Each change goes straight to SettingsStore; the dropdown listeners call back
 * into saveMaxAttempts and saveCorrectionTime. After a toggle that affects other rows,
 * refreshSettings rereads the four flags and recomputes what is checked and shown.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("ProactiveProtectionPage")
public class ProactiveProtectionPage extends BasePage implements ToggleMenuItem.ToggleListener {



    // setup

    private ProactiveProtectionPage2 protectionView;

    public ProactiveProtectionPage() {

        protectionView = new ProactiveProtectionPage2();
    }

    @Override
    public LayoutFragment getPageController() {
        return getProtectionView();
    }

    @Override
    public void onPageAttached(PageFragment host) {
        super.onPageAttached(host);

        sendFragmentAction(R.string.antitheft_proactive_protection);

        protectionView.setEnabledItemListener(this);
        protectionView.setFragmentClickListener(this);

        // The offered attempt counts are 2, 3 and 5; the stored value is passed as the current
        // choice.
        protectionView.setAttemptOptions(new int[]{2, 3, 5}, SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionLockFailAttempts).intValue(), new MaxAttemptsListener(this));
        protectionView.setCorrectionOptions(SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionCorrectionTime).intValue(), new CorrectionTimeListener(this));




        protectionView.setOnFragmentClickLissener(this);

        // Applies the stored flags once all listeners are set.
        refreshSettings();

    }


    public ProactiveProtectionPage2 getProtectionView() {
        return protectionView;
    }

    @Override
    public void onFragmentClicked(int action) {

        // These two ids only open their dropdowns and skip the base handler; every other id
        // reaches it.
        if (action == R.id.max_attempts) {
            protectionView.showAttemptsDropdown();
        }
        else if (action == R.id.correction_time) {
            protectionView.showCorrectionDropdown();
        }
        else {
            super.onFragmentClicked(action);
        }
    }

    @Override
    public void onToggled(ToggleMenuItem item) {
        if (item.getViewId() == R.id.unlock_fail) {
            // save the setting
            SettingsStore.setSetting(AppSetting.antitheftProactiveProtectionOnLockPassword, item.isEnabledChecked());
            // Both the unlock-fail and SIM guard flags feed the photo row's visibility, so these
            // toggles refresh the view; the photo toggle affects nothing else and does not.
            refreshSettings();
        }
        else if (item.getViewId() == R.id.sim_guard) {
            SettingsStore.setSetting(AppSetting.antitheftProactiveProtectionOnSimGuard, item.isEnabledChecked());
            refreshSettings();
        }
        else if (item.getViewId() == R.id.photos_to_gallery) {
            SettingsStore.setSetting(AppSetting.antitheftProactiveProtectionPhotosToGallery, item.isEnabledChecked());
        }
    }

    private void refreshSettings() {

        boolean onUnlockAttempt = SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnLockPassword);
        boolean onSimGuard = SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionOnSimGuard);
        boolean showSimGuard = SettingsStore.getSetting(AppSetting.antitheftActiveSimMatching);
        boolean photosChecked = SettingsStore.getSetting(AppSetting.antitheftProactiveProtectionPhotosToGallery);

        protectionView.setUnlockFailEnabled(onUnlockAttempt);
        protectionView.setUnlockFailVisible(onUnlockAttempt);

        protectionView.setSimGuardEnabled(onSimGuard);
        protectionView.setSimGuardVisible(showSimGuard);

        protectionView.setPhotosChecked(photosChecked);

        // Photos are offered when failed-unlock protection is on, or when SIM guard is on and SIM
        // matching is active. For example, unlock off, SIM guard on and matching off hides them.
        protectionView.setPhotosVisible(onUnlockAttempt || (onSimGuard && showSimGuard));

    }

    void saveMaxAttempts(int max) {
        SettingsStore.setSetting(AppSetting.antitheftProactiveProtectionLockFailAttempts, max);
    }
    void saveCorrectionTime(int time) {
        SettingsStore.setSetting(AppSetting.antitheftProactiveProtectionCorrectionTime, time);
    }

}
