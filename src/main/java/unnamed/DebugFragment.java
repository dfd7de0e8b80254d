/*
 * Developer screen that gathers diagnostics from other modules and triggers test actions on button
 * taps. On attach it sets the host mode, registers itself as click handler on its DebugInfoPage,
 * then fills the channel statistics, the custom info text and the send button state. Most actions
 * go through ModuleBus commands, SettingsStore changes or navigation, and each other statistic is
 * fetched only when its button is pressed. Location tracking is asynchronous: startTracking
 * replaces trackedLocations, and a TrackedLocationListener appends each GeoLocation reply and
 * rebuilds the info text, which lists every tracked point.
 */
package unnamed;

import android.os.Environment;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.ArrayList;
import java.util.List;

@ScreenInfo("DONT_TRACK")
public class DebugFragment extends BasePage implements RdmResponseListener {

    private final DebugInfoPage debugView = new DebugInfoPage();
    /**
     * Package-private so TrackedLocationListener can append to it. startTracking swaps in a fresh
     * list, so points from an earlier run are dropped.
     */
    List<GeoLocation> trackedLocations = new ArrayList<GeoLocation>();

    @Override
    public void onPageAttached(PageFragment parentPage) {
        super.onPageAttached(parentPage);
        parentPage.setHostMode(R.string.debug);
        // Through this registration the page passes its button taps to onFragmentClicked.
        debugView.setOnFragmentClickLissener(this);
        showChannelsStatistic();
        buildDebugInfo();
        updateCharonStatus();
    }

    private void updateCharonStatus() {
        // The cast unboxes the result, so the CHARON_IS_ACTIVE command must return a non-null
        // Boolean. That value enables or disables the send button.
        boolean isCharonReadyToSend = (Boolean) ModuleBus.sendCommandTo(ModuleAddress.CHARON, CmdCode.CHARON_IS_ACTIVE).getResult();
        debugView.setSendEnabled(isCharonReadyToSend);
    }

    private void showTaskWorkerStatistic() {
        // Each statistic method follows the same path: send a DEBUG command, cast the result to
        // String, and put it in its own text area. This one, the performance one and the push
        // history one also log it.
        String runningTaskStatistics = (String) ModuleBus.sendCommandTo(ModuleAddress.DEBUG, CmdCode.DEBUG_GET_TASKWORKER_STATISTIC).getResult();
        debugView.setTasksText(runningTaskStatistics);
        Logger.log(4, DebugFragment.class, "Runtime TaskWorker Statistic", "\n", runningTaskStatistics);
    }

    private void showChannelsStatistic() {
        String runningTaskStatistics = (String) ModuleBus.sendCommandTo(ModuleAddress.DEBUG, CmdCode.DEBUG_GET_CHANNELS_STATISTIC).getResult();
        debugView.setChannelsText(runningTaskStatistics);
    }

    private void showPerformanceStatistic() {
        String statistic = (String) ModuleBus.sendCommandTo(ModuleAddress.DEBUG, CmdCode.DEBUG_GET_PERFORMANCE_STATISTIC).getResult();
        debugView.setPerformanceText(statistic);
        Logger.log(4, DebugFragment.class, "Performance statistic", "\n", statistic);
    }

    private void showPushMessagesHistory() {

        String pushMessagesHistoryStatistic = (String) ModuleBus.sendCommandTo(ModuleAddress.DEBUG, CmdCode.DEBUG_GET_PUSH_MESSAGES_HISTORY).getResult();

        debugView.setPushHistoryText(pushMessagesHistoryStatistic);
        Logger.log(4, DebugFragment.class, "Push messages history", "\n", pushMessagesHistoryStatistic);
    }

    /**
     * Belongs to this screen alone and starts false, so the first force_network_connection tap
     * enables the wake lock and the next one disables it.
     */
    private boolean forceNetworkEnabled;

    /**
     * Rebuilds the whole text on each call rather than appending, so calling it after every new
     * location shows the full list once. Package-private so TrackedLocationListener can call it.
     */
    final void buildDebugInfo() {
        StringBuilder debugInfoBuilder = new StringBuilder();

        debugInfoBuilder.append(TelephonyUtils.hasDeviceId() ? "Sim - Supported" : "No SIM support").append("\n");
        // The setting values are cast to Object so that append uses their string form, whatever
        // type they hold.
        debugInfoBuilder.append("RegularMonitoringEnabled: ").append((Object) SettingsStore.getSetting(AppSetting.antitheftRegularMonitorEnabled)).append("\n");
        debugInfoBuilder.append("getIMSI(): ").append(PhoneState.getSubscriberId()).append("\n");
        debugInfoBuilder.append("getDeviceId(): ").append(DeviceInfo.getBestDeviceId()).append("\n");
        debugInfoBuilder.append("WakeLock count:").append(WakeLockManager.getLockCount()).append("\n");
        debugInfoBuilder.append("Is removable sim ").append(TelephonyUtils.isOutsideUsCarrier()).append("\n");
        debugInfoBuilder.append("Is phone cabability ").append(TelephonyUtils.hasPhoneService()).append("\n");
        debugInfoBuilder.append("Is application certificate valid: ").append(PackageUtils.isCertificateValid()).append("\n");
        debugInfoBuilder.append("Is GCM module active: ").append((Object) SettingsStore.getSetting(AppSetting.pushMessagingActive)).append("\n");
        debugInfoBuilder.append("GCM regId: ").append(ModuleBus.sendCommandTo(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_GET_REGISTRATION_ID).getResult()).append("\n");
        debugInfoBuilder.append("ForceNetworkEnabled: ").append(forceNetworkEnabled).append("\n");
        // Each location becomes one line: latitude, longitude, then accuracy with an m suffix, for
        // example 48.1 17.1 12.0m.
        debugInfoBuilder.append("Tracked locations: ");
        for(GeoLocation location : trackedLocations) {
            debugInfoBuilder.append(location.getLatitude()).append(" ").append(location.getLongitude()).append(" ").append(location.getAccuracy()).append("m").append("\n");
        }

        debugView.setCustomDebugText(debugInfoBuilder.toString());
    }

    @Override
    public void onFragmentClicked(int buttonId) {
        // Known ids run their action. Every id, matched or not, then reaches the superclass
        // handler.
        switch (buttonId) {
            case R.id.open_channels_button:

                showChannelsStatistic();
                break;
            case R.id.running_tasks_button:
                showTaskWorkerStatistic();
                break;
            case R.id.performance_monitor_button:
                showPerformanceStatistic();
                break;

            case R.id.push_messages_history_button:
                showPushMessagesHistory();
                break;

            case R.id.custom_debug_button:
                // Broadcasts a push-received event to all modules, then rebuilds the info text so
                // that changed values show.
                ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_PUSH_MESSAGE_RECEIVED);
                buildDebugInfo();
                break;

            case R.id.periodic_refresh:
                ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_PERIODIC_REFRESH);
                break;
            case R.id.show_license_expired:
                // The trial data and the premium-related settings are reset first, then a
                // PremiumExpiredNotification is queued.
                SettingsStore.clearList(AppSetting.trialAbTestingData);
                SettingsStore.setSetting(AppSetting.userDoesNotWantPremium, false);
                SettingsStore.setSetting(AppSetting.notificationPremiumExpiredNoOfTimesLeft, 3);
                SettingsStore.setSetting(AppSetting.premiumExpiredScreenLastVisitTime, 0l);

                NotificationManager2.getInstance().enqueue(new PremiumExpiredNotification(), 16);
                break;


            case R.id.show_offer_confirmation:
                IntentLauncher.openModulePage(GuiModuleNavigationPath
                        .standalonePage(OfferNotificationConfirmPage.class));
                break;

            case R.id.clear_experiment_data:
                SettingsStore.clearList(AppSetting.trialAbTestingData);
                break;

            case R.id.force_network_connection:
                // Toggles the flag and sets the ScreenWakeLock module to match it. The info text
                // shows the new value only after the next rebuild.
                forceNetworkEnabled = !forceNetworkEnabled;
                if (forceNetworkEnabled) {
                    ModuleRegistry.getModule(ScreenWakeLock.class).enable();
                } else {
                    ModuleRegistry.getModule(ScreenWakeLock.class).disable();
                }
                break;

            case R.id.take_picture:
                // This fragment is the listener, so the snapshot reply reaches onResponse below,
                // which does nothing with it.
                ModuleRegistry.getModule(RdmDispatcher.class).send(this, new RdmCommand(RdmDomain.ANTITHEFT, RdmCmdCode.CAMERA_SNAPSHOT));
                break;

            case R.id.remove_license:
                // Removes the PREMIUM and then the FREE license through DEXTER, and marks the
                // antitheft wizard as not completed.
                ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_REMOVE, LicenseManager.LicenseState.PREMIUM);
                ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_REMOVE, LicenseManager.LicenseState.FREE);
                SettingsStore.setSetting(AppSetting.antitheftWizardOnceCompleted, false);
                break;


            case R.id.setup_antitheft:
                navigateToPath(GuiModuleNavigationPath.standalonePage(AntiTheftPage.class));
                break;

            case R.id.sim_lock:
                IntentLauncher.showDetachedDialog(AddCurrentSimDialog.class);
                break;

            case R.id.sim_who_locked:
                IntentLauncher.showDetachedDialog(RemoteLockInfoDialog.class);
                break;

            case R.id.thread_found:
                // Shows the threat dialog for a demo detection built from fixed strings, with a
                // path under external storage.
                IntentLauncher.showThreatDialog(new DetectionBase(Environment.getExternalStorageDirectory().getPath() + "eicar.apk",
                        "Eicar2/android", "Eicar", "com.demo.eicar"));
                break;
            case R.id.show_rating_dialog:
                IntentLauncher.showDefaultDialog();
                break;

            case R.id.eol_button:
                // Opens as a standalone page whatever class ActivationTarget has registered.
                navigateToPath(GuiModuleNavigationPath.standalonePage(ActivationTarget.getRegisteredClass()));
                break;

            case R.id.charon_send:
                ModuleBus.sendCommandWithData(ModuleAddress.CHARON, CmdCode.CHARON_SCHEDULE_SEND_NOW, Integer.valueOf(3));
                break;


            case R.id.add_exception:
                navigateTo(AutomaticScansPage.class);
                break;


            case R.id.reset_password:
                SettingsStore.setSetting(AppSetting.settingsMasterPassword, "");
                break;

            case R.id.new_antitheft_wizard:
                // Trusted SIMs, trusted friends and the password are cleared before AntiTheftPage
                // opens.
                SettingsStore.clearList(AppSetting.antitheftTrustedSimList);
                SettingsStore.clearList(AppSetting.antitheftTrustedFriendsList);
                PasswordManager.clearPassword();
                navigateTo(AntiTheftPage.class);
                break;


            case R.id.export_settings:
                ModuleBus.sendCommandTo(ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE, CmdCode.IMPORT_EXPORT_EXPORT_SETTINGS);
                break;
            case R.id.startTracking:

                // The list is replaced before the request is sent. TrackedLocationListener, not
                // this fragment, receives the quick location replies.
                trackedLocations = new ArrayList<GeoLocation>();
                TrackedLocationListener trackedLocationListener = new TrackedLocationListener(this);
                ModuleRegistry.getModule(RdmDispatcher.class).
                        send(trackedLocationListener,
                                new RdmCommand(RdmDomain.ANTITHEFT, RdmCmdCode.AT_GET_LOCATION_ASYNC, new LocationConfig(LocationPriority.QUICK)));

                break;
        }
        super.onFragmentClicked(buttonId);
    }

    @Override
    public LayoutFragment getPageController() {
        // Returns the same DebugInfoPage that every statistic and the info text are written to.
        return debugView;
    }

    /**
     * Replies to requests sent with this fragment as listener, such as the camera snapshot, are
     * ignored.
     */
    @Override
    public void onResponse(RdmResponse rdmResponse) {
    }
}
