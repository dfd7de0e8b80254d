/*
 * Runs the antivirus main screen. On attach it opens a reply channel and asks the on-demand
 * scanner for its state. It then either jumps to the scan result page or fills the menu with the
 * scan level, database status, counts and settings. Several counts arrive later through
 * onReplyReceived, which updates the view and the scanning, noUnresolvedThreats and
 * databaseUpToDate flags. Those flags, plus the real-time protection status, feed
 * updateScanButtonState, which is re-run after each change to set the host's protected state.
 * Clicks start, pause or resume a scan, open sub pages or request a database update, and the
 * 268435456 action cancels a scan.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("AntivirusMain")
public class AntivirusMainPage extends BasePage implements
        ChannelManager.ReplyListener,
        BaseControl.ItemSelectionListener<ScanLevels.ScanLevel>,
        WeekDaySelector.DaysChangeListener,
        TimePickerDialog.OnTimeChangedListener {

    /**
     * Menu layout driven by this page; getPageController returns it and every reply handler writes
     * into it.
     */
    private AntivirusMainMenu view = new AntivirusMainMenu();
    /**
     * Created in onPageAttached before any command is sent, because getOnDemandScanState and all
     * requests go through it; unregistered in onStop.
     */
    private ModuleChannel channel;
    /**
     * True for any nonzero scanner state on attach, or once a progress reply arrives while idle;
     * the start click does not set it.
     */
    private boolean scanning;
    /**
     * Starts true so the idle button check is not blocked before the first count reply;
     * handleUnresolvedThreatsCount then keeps it equal to "count is 0".
     */
    private boolean noUnresolvedThreats = true;
    /**
     * Written only by updateDatabaseVersion: true while the database age is below 7 days.
     */
    private boolean databaseUpToDate = false;
    /**
     * One-shot flag read from restored state; cleared on attach before the update is requested, so
     * one restore triggers one update.
     */
    private boolean updateRequested = false;

    @Override
    public void onPageAttached(PageFragment fragment) {
        super.onPageAttached(fragment);
        setSavedMessage("help_antivirus");
        fragment.setHostMode(R.string.menu_antivirus);
        // Replies for this page, including the counts requested below, come back through this
        // channel to onReplyReceived.
        channel = ChannelFactory.createChannelForClass(AntivirusMainPage.class, this);
        channel.sendCommand(ModuleAddress.ANTIVIRUS, CmdCode.UI_CHANNEL_INIT);
        Integer currentState = getOnDemandScanState();

        // 3: a finished scan is waiting for its result to be handled
        if (currentState == 3) {
            navigateTo(ScanResultPage.class);
        } else {
            // States other than 3 pass through here, so both 1 and 2 put the page into scanning
            // mode.
            applyScanState(currentState);

            // 0: no on-demand scan running
            if (currentState == 0) {
                // Everything in this block runs only when no scan is active; while scanning, the
                // menu keeps its previous contents.
                view.setScanLevel(findSelectedScanProfile());
                updateDatabaseVersion();
                requestLogCount();
                requestQuarantineCount();
                requestUnresolvedThreatsCount();
                updateIgnoredThreatsCount();
                updateNotificationsSetting();

                // The update is requested after updateDatabaseVersion has set the status text, so
                // the "updating" text set by requestDatabaseUpdate is the one left showing.
                if (updateRequested) {
                    updateRequested = false;
                    requestDatabaseUpdate();
                }

                view.setAuthorizeAccess(getFragment());
            }

            // Click listeners are registered for every state except 3, so scanning pages still
            // receive scan button and cancel clicks.
            view.setFragmentClickListener(this);
            view.setOnFragmentClickLissener(this);
        }
    }

    /**
     * Maps the scanner state to page state: any nonzero value counts as scanning, which installs
     * the fixed button set 268435456 handled in onAction and marks the view paused for state 2.
     * Example: state 2 gives scanning true and paused true; state 0 gives scanning false and
     * leaves the fixed buttons untouched.
     */
    private void applyScanState(int currentState) {
        scanning = currentState != 0;
        view.setScanning(scanning);

        if (scanning) {
            getFragment().getHost().setFixedButtons(ActionButtons.createButtons(268435456));
            // 2: scan paused
            view.setPaused(currentState == 2);
        }

        updateScanButtonState();
    }

    /**
     * The returned result is discarded; the count is applied when the
     * ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT reply reaches handleUnresolvedThreatsCount.
     */
    private void requestUnresolvedThreatsCount() {
        this.channel
                .dispatchCommand(
                        new CommandEvent(ModuleAddress.ANTIVIRUS,
                                CmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT))
                .getResult();
    }

    /**
     * While scanning, the host is protected only while the view shows zero threats. When idle it
     * needs an up-to-date database, no unresolved threats and maximum real-time protection. The ||
     * short-circuits, so updateRealTimeStatus, and the settings status item it refreshes, runs
     * only when the first two checks pass. Example: idle, 3-day-old database, 0 unresolved
     * threats, protection below maximum gives false.
     */
    private void updateScanButtonState() {
        boolean scanButtonEnabled = true;

        if (scanning) {
            scanButtonEnabled = view.threatCount() == 0;
        } else {
            if (!databaseUpToDate || !noUnresolvedThreats || !updateRealTimeStatus()) {
                scanButtonEnabled = false;
            }
        }
        getFragment().getHost().setProtected(scanButtonEnabled);
    }

    /**
     * Any protection state other than MAXIMUM_PROTECTION returns false and flags the settings item
     * as needing attention; the maximum case only swaps the status text.
     */
    private boolean updateRealTimeStatus() {
        boolean isRealTimeEnabled = true;

        if ((ProtectionState) ModuleBus.sendCommandTo(
                ModuleAddress.ANTIVIRUS, CmdCode.SETTINGS_ANTIVIRUS_STATUS).getResult() != ProtectionState.MAXIMUM_PROTECTION) {
            isRealTimeEnabled = false;
            MenuItemWithStatus item = view
                    .getStatusItem(R.id.settings_antivirus);
            item.setStatusRes(R.string.antivirus_real_time_disabled);
            item.setState(MenuItem.MenuItemState.ATTENTION_REQUIRED);
        } else {
            view.getStatusItem(R.id.settings_antivirus)
                    .setStatusRes(R.string.antivirus_real_time_enabled);
        }

        return isRealTimeEnabled;
    }

    /**
     * Reads the result straight from the dispatched command, so the caller gets the state
     * synchronously rather than through onReplyReceived.
     */
    private Integer getOnDemandScanState() {
        return (Integer) this.channel
                .dispatchCommand(
                        new CommandEvent(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.UI_CHANNEL_INIT))
                .getResult();
    }

    /**
     * Fire-and-forget; the count is applied in the LOG_GET_COUNT reply case.
     */
    private void requestLogCount() {
        this.channel.dispatchCommand(new CommandEvent(ModuleAddress.ANTIVIRUS,
                CmdCode.LOG_GET_COUNT));
    }

    /**
     * Fire-and-forget; the count is applied when an ANTIVIRUS_QUARANTINE_ITEMS_COUNT reply
     * arrives.
     */
    private void requestQuarantineCount() {
        this.channel.dispatchCommand(new CommandEvent(ModuleAddress.QUARANTINE,
                CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS_COUNT));
    }

    /**
     * Unlike the channel requests above, this goes through ModuleBus and uses the result at once.
     */
    private void updateIgnoredThreatsCount() {
        Integer count = (Integer) ModuleBus
                .sendCommandTo(ModuleAddress.ANTIVIRUS,
                        CmdCode.ANTIVIRUS_GET_IGNORED_THREATS_COUNT)
                .getResult();
        view.setWhiteListCount(count);
    }

    /**
     * The automatic scans entry reflects whether either scan-while-charging or the scheduled scan
     * is switched on.
     */
    private void updateNotificationsSetting() {
        view.setAutomaticScansText(SettingsStore.getSetting(AppSetting.antivirusScanWhileCharging) || SettingsStore.getSetting(AppSetting.antivirusActiveScheduledScan));
    }

    /**
     * Builds the version line and refreshes the scan button. The result is read from the same
     * command object after dispatch, so the dispatch must fill it before returning.
     */
    private void updateDatabaseVersion() {
        CommandEvent cmd = new CommandEvent(ModuleAddress.UPDATER,
                CmdCode.VIRUS_GET_DATABASE_VERSION_STATUS);
        channel.dispatchCommand(cmd);
        DatabaseVersionStatus info = (DatabaseVersionStatus) cmd.getResult();

        databaseUpToDate = info.getAgeDays() < 7;
        boolean hasNewVersion = !StringUtils.isEmpty(info.getNewVersionUrl());

        // Age 0 with a non-empty new version URL shows the new-version text, and age 0 without one
        // shows up-to-date. Any other age uses the plural form. Example: age 4 shows the plural
        // for 4 while databaseUpToDate stays true; age 7 makes it false.
        String statusText = info.getAgeDays() == 0 && hasNewVersion ? ResourceHelper.getString(R.string.antivirus_new_version_available)
                : info.getAgeDays() == 0 ? ResourceHelper.getString(R.string.antivirus_database_up_to_date)
                : ResourceHelper.getQuantityString(R.plurals.antivirus_database_age, info.getAgeDays());

        // The common_version format takes the version first and the status text second.
        String versionString = String.format(
                ResourceHelper.getString(R.string.common_version), info.getVersion(),
                statusText);

        view.setUpdateDbStatus(versionString, databaseUpToDate);
        updateScanButtonState();
    }

    @Override
    public void onFragmentClicked(int id) {
        // Every click, handled here or not, is passed on to super afterwards.
        switch (id) {
            case R.id.scan_level: {
                view.showScanLevelPicker(findSelectedScanProfile(), this);
                break;
            }

            case R.id.scan_button: {
                if (!scanning) {
                    // Only the command and the cancel buttons are applied here; scanning stays
                    // false until the first progress reply switches the page over.
                    channel.dispatchCommand(new CommandEvent(
                            ModuleAddress.ON_DEMAND_ANTIVIRUS,
                            CmdCode.ANTIVIRUS_ODSCAN_START));
                    getFragment().getHost().setFixedButtons(ActionButtons.createButtons(268435456));
                    updateScanButtonState();
                } else {
                    // The scanner is queried again instead of trusting the view: state 2 resumes,
                    // and any other state pauses.
                    if (getOnDemandScanState() == 2) {
                        channel.dispatchCommand(new CommandEvent(
                                ModuleAddress.ON_DEMAND_ANTIVIRUS,
                                CmdCode.ANTIVIRUS_ODSCAN_RESUME));
                        view.setPaused(false);
                    } else {
                        channel.dispatchCommand(new CommandEvent(
                                ModuleAddress.ON_DEMAND_ANTIVIRUS,
                                CmdCode.ANTIVIRUS_ODSCAN_PAUSE));
                        view.setPaused(true);
                    }
                }
                break;
            }

            case R.id.unresolved_threats_menu_item:
                navigateTo(AntivirusUnresolvedThreats.class);
                break;

            case R.id.automatic_scans:
                navigateTo(AutomaticScansPage.class);
                break;

            case R.id.quarantine:
                navigateTo(QuarantinePage.class);
                break;

            case R.id.white_list:
                navigateTo(AntivirusWhiteList.class);
                break;

            case R.id.logs:
                navigateTo(ScanLogListPage.class);
                break;

            case R.id.update_virus_db:
                requestDatabaseUpdate();
                // Manual updates are tracked; the restored-state update in onPageAttached is not.
                AnalyticsTracker.trackEvent(AnalyticsEvent.ANTIVIRUS_MANUAL_UPDATE);
                break;

            case R.id.settings_antivirus:
                navigateTo(AntivirusSettingsPage.class);
                break;
        }

        super.onFragmentClicked(id);
    }

    private void requestDatabaseUpdate() {
        channel.dispatchCommand(new CommandEvent(
                ModuleAddress.UPDATER, CmdCode.VIRUS_DATABASE_UPDATE));
        // This text stays until a VIRUS_DATABASE_UPDATED or new-version-check reply calls
        // updateDatabaseVersion.
        view.getUpdateDbItem().setStatusRes(R.string.antivirus_updating);
    }

    @Override
    public LayoutFragment getPageController() {
        return view;
    }

    @Override
    public void onReplyReceived(ReplyEvent evt) {
        switch (evt.getReplyCode()) {
            case ANTIVIRUS_ODSCAN_SCANN_PROGRESS_CHANGED: {
                ThreatScanResult progress = (ThreatScanResult) evt.getPayload();
                view.setScanStatus(progress);
                // A non-empty threat list re-runs the button check, which during a scan turns
                // protection off once view.threatCount() is above 0.
                if (progress.getThreats() != null
                        && progress.getThreats().size() > 0) {
                    updateScanButtonState();
                }

                // progress arrived while the page was idle: switch to scanning state
                if (!scanning) {
                    view.setScanning(true);
                    scanning = true;
                    updateScanButtonState();
                    getFragment().getHost().setFixedButtons(ActionButtons.createButtons(268435456));
                }
                break;
            }
            case ANTIVIRUS_SCAN_FINISHED: {
                // Same target as state 3 on attach, so a scan that finishes while the page is open
                // leads to the result page too.
                navigateTo(ScanResultPage.class);
                break;
            }

            case ANTIVIRUS_THREAT_LIST_CHANGED:
                // The new count comes back as the ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT reply
                // handled below.
                requestUnresolvedThreatsCount();
                break;

            case ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT:
                handleUnresolvedThreatsCount(evt);
                break;

            case VIRUS_DATABASE_UPDATED: {
                String message = ResourceHelper.getString(R.string.antivirus_virus_db_has_been_successfully_updated);

                // The premium hint is appended only for a free license on a product without
                // automatic updates.
                if (LicenseState.getLicenseType() == LicenseManager.LicenseState.FREE
                        && !ProductConfigs.getProductConfig().autoUpdatesEnabled) {
                    message += " " + ResourceHelper.getString(R.string.premium_automatic_updates);
                }

                IntentLauncher.showToastText(message);
                updateDatabaseVersion();
                break;
            }
            case VIRUS_DATABASE_NEW_VERSION_CHECK_FINISHED:
                IntentLauncher.showToast(R.string.antivirus_you_have_the_latest_version);
                // Both check outcomes refresh the status, replacing the "updating" text set by
                // requestDatabaseUpdate.
                updateDatabaseVersion();
                break;

            case VIRUS_DATABASE_NEW_VERSION_CHECK_FINISHED_ERROR:
                IntentLauncher.showToast(R.string.activation_communication_error_detail);
                updateDatabaseVersion();
                break;

            case LOG_GET_COUNT:
                int logsCount = (Integer) evt.getPayload();
                view.setLogsCount(logsCount);
                break;

            case ANTIVIRUS_QUARANTINE_ITEMS_COUNT:
                int quarantineCount = (Integer) evt.getPayload();
                view.setQuarantineCount(quarantineCount);
                break;

            case ANTIVIRUS_QUARANTINE_ITEMS_CHANGED:
                // The refreshed count arrives as an ANTIVIRUS_QUARANTINE_ITEMS_COUNT reply.
                this.channel.dispatchCommand(new CommandEvent(
                        ModuleAddress.QUARANTINE,
                        CmdCode.ANTIVIRUS_GET_QUARANTINE_ITEMS_COUNT));
                break;
        }
    }

    /**
     * A count of 0 sets noUnresolvedThreats, so the idle button can turn on if the database and
     * protection checks also pass.
     */
    private void handleUnresolvedThreatsCount(ReplyEvent evt) {
        int threatsCount = (Integer) evt.getPayload();
        view.setUnresolvedCount(threatsCount);
        noUnresolvedThreats = (threatsCount == 0);
        updateScanButtonState();
    }

    @Override
    public void onAction(int actionId) {
        switch (actionId) {
            // cancel the running scan
            case 268435456:
                channel.dispatchCommand(new CommandEvent(
                        ModuleAddress.ON_DEMAND_ANTIVIRUS,
                        CmdCode.ANTIVIRUS_ODSCAN_CANCEL));
                // The view shows "canceling" and the fixed buttons are replaced with set 0, so
                // cancel cannot be pressed twice; super still runs for every action.
                view.getScanButton().setNameRes(R.string.antivirus_canceling);
                getFragment().getHost().setFixedButtons(ActionButtons.createButtons(0));
                AnalyticsTracker.trackEvent(AnalyticsEvent.ANTIVIRUS_STOP_SCAN);
                break;
            default:
                break;
        }

        super.onAction(actionId);
    }

    @Override
    public void onStop() {
        // Guarded because the channel exists only after onPageAttached has run.
        if (channel != null) {
            channel.unregister();
        }

    }

    @Override
    public void onTimeChanged(TimePickerDialog source) {
        // Uses the same setting keys as AutomaticScansPage, so a change made from either page is
        // seen by the other.
        SettingsStore.setSetting(AppSetting.antivirusScheduledScanAtHour,
                source.getTime());
    }

    @Override
    public void onDaysChanged(WeekDaySelector source) {
        SettingsStore.setSetting(AppSetting.antivirusScheduledScanDays,
                source.getDaysMask());
    }

    /**
     * Linear search for the level whose id equals the stored scannerLevel; returns null when none
     * matches, and callers pass that on to the view unchecked.
     */
    private ScanLevels.ScanLevel findSelectedScanProfile() {
        int currentScanLevel = SettingsStore.getSetting(AppSetting.scannerLevel);
        for (ScanLevels.ScanLevel level : ScanLevels.getScanLevels()) {
            if (level.getId() == currentScanLevel)
                return level;
        }
        return null;
    }

    @Override
    public void onSelect(int selectedItemId, ScanLevels.ScanLevel newSelection) {
        // Only persists the id; findSelectedScanProfile picks it up the next time it runs.
        SettingsStore.setSetting(AppSetting.scannerLevel, newSelection.getId());
    }

    @Override
    public void onRestoreState(RequestReader<ControllerState> state) {
        // Feeds the one-shot updateRequested flag consumed on the next idle attach.
        updateRequested = state.getBoolean(ControllerState.PERFORM_DATABASE_UPDATE);
    }

    /**
     * Arguments that make the page request a database update on attach;
     * DatabaseOutdatedNotification opens the page with them.
     */
    public static RequestWriter<ControllerState> getSelectionMask() {
        RequestWriter<ControllerState> extra = new RequestWriter<ControllerState>();
        extra.putBoolean(ControllerState.PERFORM_DATABASE_UPDATE, true);
        return extra;
    }
}
