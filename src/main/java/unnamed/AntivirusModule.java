/*
 * Antivirus module of the module bus. It keeps the set of unresolved threats through a
 * ThreatManager and filters newly found threats against the detection settings and a whitelist
 * setting. It also carries out the chosen resolution for each threat: quarantine, delete or
 * uninstall, or whitelist. ThreatManager requests complete in UnresolvedThreatsListener, which
 * replies to the UI channel and updates hasUnresolved; that flag, on-demand scan progress, the
 * virus database state and real-time protection together drive computeStatus. onPipelineInit must
 * run before any threat command, since it creates the ThreatManager.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.nativeapi.scanner.impl.NativeScanner;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Single point of access for all Antivirus related tasks.
 */
@SuppressWarnings("unchecked")
public class AntivirusModule extends ModuleBase2 implements ModuleEventListener {

    /**
     * Last channel that sent a log command or UI_CHANNEL_INIT. Replies from both inner listeners
     * go here, so a command from another channel redirects all later replies.
     */
    private ModuleChannel uiChannel = null;
    /**
     * Cached result of the last unresolved-count reply; only setHasUnresolved changes it.
     */
    private boolean hasUnresolved = false;

    private final ThreatLogListener logListener = new ThreatLogListener();

    /**
     * One completion handler serves every ThreatManager request the module makes and branches on
     * the request type.
     */
    class UnresolvedThreatsListener implements UnresolvedThreatsRequest.ThreatRequestListener {
        @Override
        public void onComplete(UnresolvedThreatsRequest op) {
            ModuleChannel moduleChannel = getUiChannel();

            switch (op.getType()) {
                case ADD_UNRESOLVED_THREATS:
                case REMOVE_UNRESOLVED_THREATS:
                    notifyThreatListChanged(op);

                    //update threats count
                    getThreatManager().getUnresolvedThreatsCount(this);
                    break;
                case REFRESH_UNRESOLVED_THREATS:
                    // A refresh first notifies, then falls through, so its threat index is also
                    // read as the count.
                    notifyThreatListChanged(op);
                    //fall through to update the count

                case GET_UNRESOLVED_THREATS_COUNT:
                    // For count requests the count travels in the threat-index field; a count of 0
                    // clears hasUnresolved.
                    int count = op.getThreatIndex();
                    setHasUnresolved(count > 0);
                    if (moduleChannel != null) {
                        moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT, op.getThreatIndex()));
                    }
                    break;
                case GET_UNRESOLVED_THREATS:
                    if (moduleChannel != null) {
                        moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.ANTIVIRUS_GET_UNRESOLVED_THREATS, op.getThreats()));
                    }
                    break;
            }
        }

        private void notifyThreatListChanged(UnresolvedThreatsRequest op) {
            ModuleChannel moduleChannel = getUiChannel();
            // Only requests marked as handled produce a list-changed event.
            if (op.isHandled() && moduleChannel != null) {
                moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.ANTIVIRUS_THREAT_LIST_CHANGED));
            }
        }
    }

    class ThreatLogListener implements LogChannel.Callback {
        @Override
        public void onResult(CmdCode cmdCode, Object result) {
            final ModuleChannel moduleChannel = getUiChannel();
            // Replies are dropped when no UI channel has been seen yet or the channel is no longer
            // active.
            if (moduleChannel == null || !moduleChannel.isActive()) {
                return;
            }

            switch (cmdCode) {
                case LOG_GET_ALL:
                    LinkedList<LogEntryBase> entries = (LinkedList<LogEntryBase>) result;
                    // Sorts the list in place, newest date first, before delivery.
                    Collections.sort(entries, new DescendingKeyComparator(this));

                    moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.LOG_GET_ALL, entries));
                    break;

                case LOG_GET_COUNT:
                    moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.LOG_GET_COUNT, result));
                    break;

                case LOG_DELETE:
                    moduleChannel.deliverReply(new ReplyEvent(ReplyCmdCode.LOG_DELETE));
                    break;
            }

        }
    }

    /**
     * These two flags mirror the unsafe and unwanted detection settings. They are read in
     * onPipelineInit and kept current by onSettingChanged, and a false flag makes
     * removeBlockedThreats drop threats of that type.
     */
    private boolean unsafeAllowed;
    private boolean unwntAllowed;
    /**
     * Set by the scan-started command and cleared by the scan-finished command; in computeStatus
     * it outranks every other state.
     */
    private boolean odScanInProgress;

    /**
     * Package name of whitelisted app from threat whitelist menu.
     */
    private String pendingFilePath;

    /**
     * Keeps track of unresolved threats.
     */
    ThreatManager threatManager;

    /**
     * One listener instance, also used by ThreatWhitelistCallback when it removes a threat.
     */
    final UnresolvedThreatsListener unresolvedListener = new UnresolvedThreatsListener();

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTIVIRUS;
    }

    @Override
    public void onPipelineInit() {
        ModuleInitializer init = ModuleRegistry.getModule(ModuleInitializer.class);
        init.addInitStep(new ScannerInitializer());

        SettingsStore.setComponentSetting(AppSetting.antivirusDetectUnsafeApplications, this);
        SettingsStore.setComponentSetting(AppSetting.antivirusDetectUnwantedApplications, this);
        SettingsStore.setComponentSetting(AppSetting.antivirusRealTimeProtection, this);

        // The detection flags are read once here; later changes arrive through onSettingChanged
        // because of the registrations above.
        unsafeAllowed = SettingsStore.getSetting(AppSetting.antivirusDetectUnsafeApplications);
        unwntAllowed = SettingsStore.getSetting(AppSetting.antivirusDetectUnwantedApplications);

        // The count request sets hasUnresolved and the refresh announces the current threat list.
        threatManager = new ThreatManager();
        threatManager.getUnresolvedThreatsCount(unresolvedListener);
        threatManager.refreshUnresolvedThreats(unresolvedListener);
    }

    private ModuleChannel getUiChannel() {
        return uiChannel;
    }

    ThreatManager getThreatManager() {
        return threatManager;
    }

    /**
     * Only a real change of the flag calls refreshStatus, which keeps repeated count replies from
     * re-sending the status broadcasts.
     */
    private void setHasUnresolved(boolean hasUnresolved) {
        if (this.hasUnresolved != hasUnresolved) {
            this.hasUnresolved = hasUnresolved;
            refreshStatus();
        }
    }

    @Override
    public void onCommand(ModuleChannel channel, CommandEvent command) {
        switch (command.getCmdCode()) {

            case LOG_GET_ALL:
                // Each log command rebinds uiChannel to its sender first, because
                // ThreatLogListener replies to whatever channel is current when the log answers.
                uiChannel = channel;
                ModuleRegistry.getModule(LogChannels.class).getEventLog().getAll(logListener);
                break;
            case LOG_GET_COUNT:
                uiChannel = channel;
                ModuleRegistry.getModule(LogChannels.class).getEventLog().getCount(logListener);
                break;
            case LOG_DELETE:
                uiChannel = channel;
                ModuleRegistry.getModule(LogChannels.class).getEventLog().delete(
                        (LinkedList<LogEntry>) command.getPayload(), logListener);
                break;
            case UI_CHANNEL_INIT:
                uiChannel = channel;
                break;

            case ANTIVIRUS_GET_UNRESOLVED_THREATS_COUNT:
                threatManager.getUnresolvedThreatsCount(unresolvedListener);
                break;
            case ANTIVIRUS_GET_UNRESOLVED_THREATS:
                threatManager.getUnresolvedThreats(unresolvedListener);
                break;
            case ANTIVIRUS_NEW_THREATS_FOUND:
                // The payload list is filtered in place. The threats left are added as unresolved,
                // the result tells whether any remain, and the rating module hears of a finished
                // scan either way.
                LinkedList<DetectionBase> threats = (LinkedList<DetectionBase>) command.getPayload();

                boolean hasResults = removeBlockedThreats(threats);

                if (hasResults) {
                    threatManager.addUnresolvedThreats(threats, unresolvedListener);
                }
                command.setResult(hasResults);
                ModuleBus.sendCommandTo(ModuleAddress.APP_STORE_RATING, CmdCode.APP_STORE_RATING_SCAN_FINISHED);
                break;
            case ANTIVIRUS_RESOLVE_THREATS:
                resolveThreats((Iterable<DetectionBase>) command.getPayload());
                break;
            case ANTIVIRUS_ODSCAN_RESOLVE_THREATS:
                //dispatch to on-demand scan module
                channel.dispatchCommand(new CommandEvent(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_ODSCAN_RESOLVE_THREATS));
                break;
            case ANTIVIRUS_OASCAN_RESOLVE_THREAT:
                resolveOasThreat((DetectionBase) command.getPayload());
                break;
            case ANTIVIRUS_ODSCAN_STARTED:
                odScanInProgress = true;
                ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ODSCAN_STARTED);
                refreshStatus();
                break;
            case ANTIVIRUS_ODSCAN_FINISHED:
                odScanInProgress = false;
                refreshStatus();
                ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ODSCAN_FINISHED);
                ModuleBus.sendCommandTo(ModuleAddress.CHARON, CmdCode.ANTIVIRUS_ODSCAN_FINISHED);
                break;
            case ANTIVIRUS_ODSCAN_IN_PROGRESS:
                command.setResult(odScanInProgress);
                break;

            case SETTINGS_ANTIVIRUS_STATUS:
                // Answers with the real-time protection state: maximum protection when it is on,
                // attention required otherwise.
                command.setResult(notifyStatusListeners());
                break;

            case ANTIVIRUS_GET_IGNORED_THREATS:
                command.setResult(getIgnoredThreats());
                break;

            case ANTIVIRUS_DELETE_IGNORE_THREATS:
                command.setResult(unignoreThreats((List<DetectionItem>) command.getPayload()));
                break;

            case ANTIVIRUS_GET_IGNORED_THREATS_COUNT:
                command.setResult(getIgnoredThreats().size());
                break;

            case SYSTEM_BROADCAST_APPLICATION_UNINSTALLED:
                String appPath = (String) command.getPayload();
                // The uninstalled path is used both to drop its unresolved threat and to remove
                // any whitelist entry whose custom text equals it.
                onAppUninstalled(appPath);
                removeWhitelistEntry(appPath);
                break;

            case LICENSE_TYPE_CHANGED_BROADCAST:
                // Reconfigures the native scanner with the current license code and name.
                NativeScanner.configureHash(LicenseState.getLicenseCode(), LicenseState.getLicenseName());
                break;
        }

        super.onCommand(channel, command);
    }

    private void onAppUninstalled(String packageName) {
        // The lookup completes in ThreatWhitelistCallback, which removes the threat only when
        // exactly one match comes back.
        threatManager.findApplicationThreat(packageName, new ThreatWhitelistCallback(this));
    }

    private void removeWhitelistEntry(String packageName) {
        // Iterates over a copy of the stored list, so the removal inside the loop does not touch
        // the list being walked; only the first match is removed.
        List<DetectionItem> list = new LinkedList<DetectionItem>(SettingsStore.getListSetting(AppSetting.antivirusIgnoreThreatsList));
        for (DetectionItem item : list) {
            String customText = item.getCustomText();
            if (!StringUtils.isEmpty(customText) && customText.equals(packageName)) {
                SettingsStore.removeListItem(AppSetting.antivirusIgnoreThreatsList, item);
                break;
            }
        }
    }

    /**
     * Entries whose file no longer exists are left out of the result but stay stored. The
     * ignored-count command uses this same filter.
     */
    private List<DetectionItem> getIgnoredThreats() {
        List<DetectionItem> items = new LinkedList<DetectionItem>();
        for (DetectionItem item : SettingsStore.getListSetting(AppSetting.antivirusIgnoreThreatsList)) {
            if (new File(item.getName()).exists()) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * An enabled threat is not stored yet: its archive's package name is kept in pendingFilePath.
     * removeBlockedThreats adds the entry once a threat with that custom text appears in a later
     * scan. Any other threat is stored at once, with its custom text when it has one, and reported
     * to analytics.
     */
    private void addToWhitelist(DetectionBase threat) {
        if (threat != null) {
            if (threat.isEnabled()) {
                //add app to whitelist after installation
                pendingFilePath = PackageUtils.getArchivePackageName(threat.getName());
            } else {

                DetectionItem detectionItem = threat.hasCustomText()
                        ? new DetectionItem(threat.getRawName(), threat.getName(), threat.getDisplayName(), threat.getCustomText())
                        : new DetectionItem(threat.getRawName(), threat.getName());

                SettingsStore.addListItem(AppSetting.antivirusIgnoreThreatsList, detectionItem);
                notifyWhitelistAdded(threat);
            }
        }
    }

    private void notifyWhitelistAdded(DetectionBase threat) {
        String appName = threat.hasCustomText() ? threat.getCustomText() : FileUtils.getFileName(threat.getName());
        // The event label has the form name/raw name, where name is the custom text or else the
        // file name from the threat's path.
        AnalyticsTracker.trackEventWithCategory(AnalyticsEvent.ANTIVIRUS_WHITE_LIST_FILES_INFO, StringUtils.format("%s/%s", appName, threat.getRawName()));
    }

    /**
     * Returns only the items actually removed; null input yields an empty list.
     */
    private List<DetectionItem> unignoreThreats(List<DetectionItem> items) {
        List<DetectionItem> returnItems = new LinkedList<DetectionItem>();
        if (items != null) {
            for (DetectionItem item : items) {
                //items with custom text stay in the whitelist
                if (!item.hasCustomText()) {
                    returnItems.add(item);
                    SettingsStore.removeListItem(AppSetting.antivirusIgnoreThreatsList, item);
                }
            }
        }

        return returnItems;
    }

    /**
     * Remove threats whose detection type is turned off or which are whitelisted. A threat matching the pending
     * package is added to the ignore list.
     *
     * @param collection List of threats to process.
     * @return True if there are threats to report, false otherwise.
     */
    private boolean removeBlockedThreats(LinkedList<DetectionBase> collection) {
        // Created only when needed, so a batch with nothing to remove allocates no list.
        LinkedList<DetectionBase> processed = null;
        for (DetectionBase app : collection) {
            final ThreatName.ThreatType type = app.getThreatInfo().getType();
            boolean unsafeBlocked = !unsafeAllowed && type == ThreatName.ThreatType.APP_UNSAFE;
            boolean unwntBlocked = !unwntAllowed && type == ThreatName.ThreatType.APP_UNWNT;

            String appPath = app.getCustomText();
            // A threat matching the pending package is whitelisted before the check below, so it
            // is dropped from this same batch. Example: pendingFilePath "p" and a threat with
            // custom text "p" is stored, then isWhitelisted returns true.
            if (appPath != null && appPath.equals(pendingFilePath)) {

                //mark as processed
                pendingFilePath = null;

                DetectionItem detectionItem = new DetectionItem(app.getRawName(), app.getName(), app.getDisplayName(), app.getCustomText());
                SettingsStore.addListItem(AppSetting.antivirusIgnoreThreatsList, detectionItem);
                notifyWhitelistAdded(app);
            }

            if (unsafeBlocked || unwntBlocked || isWhitelisted(app)) {
                if (processed == null) {
                    processed = new LinkedList<DetectionBase>();
                }
                processed.add(app);
            }
        }

        if (processed != null) {
            // Removal waits until after the loop because the loop walks this same list. Example:
            // with three threats, one of them unwanted, and unwanted detection off, two remain and
            // the method returns true.
            collection.removeAll(processed);
        }

        return collection.size() > 0;
    }

    private boolean isWhitelisted(DetectionBase threat) {
        // A threat counts as whitelisted when any entry has custom text equal to the threat's or a
        // name equal to the threat's name.
        List<DetectionItem> list = SettingsStore.getListSetting(AppSetting.antivirusIgnoreThreatsList);
        for (DetectionItem detection : list) {
            if (detection.hasCustomText() && detection.getCustomText().equals(threat.getCustomText())) {
                return true;
            }

            if (detection.getName().equals(threat.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Inform Module Bus listeners about current resolved status.
     */
    private void updateResolvedStatus() {
        // The flag chooses between two broadcasts to the global status module and between the two
        // dispatcher calls with argument 3. This runs on every refreshStatus.
        if (hasUnresolved) {
            ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ANY_UNRESOLVED_THREADS);
            ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(3);
        } else {
            ModuleBus.sendCommandTo(ModuleAddress.GLOBAL_STATUS, CmdCode.ANTIVIRUS_ALL_THREATS_RESOLVED);
            ModuleRegistry.getModule(NotificationDispatcher.class).register(3);
        }
    }

    @Override
    protected void onLicenseChanged(LicenseManager.LicenseState license) {
        super.onLicenseChanged(license);

        // An UNKNOWN license gets the same register(3) call as the all-resolved case.
        if (license == LicenseManager.LicenseState.UNKNOWN) {
            //remove antivirus unresolved threat notification
            ModuleRegistry.getModule(NotificationDispatcher.class).register(3);
        }
    }

    @Override
    protected void refreshStatus() {
        // The base refresh runs first, then the resolved-state broadcast, so every status refresh
        // also rebroadcasts it.
        super.refreshStatus();
        updateResolvedStatus();
    }

    private void resolveOasThreat(DetectionBase threat) {
        if (threat != null) {
            LinkedList<DetectionBase> processed = new LinkedList<DetectionBase>();
            // Priority picks the action. 0 quarantines, and 1 deletes the file or uninstalls the
            // app. 3 whitelists and, for an enabled threat, installs its package file. Any other
            // priority leaves the threat unprocessed, and an empty list makes reportScanResults do
            // nothing.
            switch (threat.getPriority()) {
                case 0:
                    quarantineThreat(threat, processed);
                    break;
                case 1:
                    if (deleteThreatFile(threat, true)) {
                        processed.add(threat);
                    }
                    break;
                case 3:
                    addToWhitelist(threat);
                    processed.add(threat);

                    if (threat.isEnabled()) {
                        PackageUtils.installPackageFile(threat.getName());
                    }
                    break;
            }

            reportScanResults(processed);
        }
    }

    /**
     * Unlike the single-threat path, quarantine targets are gathered and sent in one list command,
     * and whitelisted enabled threats get no install call.
     */
    private void resolveThreats(Iterable<DetectionBase> collection) {
        if (collection != null) {
            LinkedList<DetectionBase> processed = new LinkedList<DetectionBase>();
            LinkedList<DetectionBase> quarantineAll = new LinkedList<DetectionBase>();
            for (DetectionBase threat : collection) {
                switch (threat.getPriority()) {
                    case 0:
                        quarantineAll.add(threat);
                        processed.add(threat);
                        break;
                    case 1:
                        if (deleteThreatFile(threat, true)) {
                            processed.add(threat);
                        }
                        break;
                    case 3:
                        addToWhitelist(threat);
                        processed.add(threat);
                        break;
                }
            }

            if (quarantineAll.size() > 0) {
                ModuleBus.sendCommandWithData(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_QUARANTINE_INSERT_LIST, quarantineAll);
            }

            reportScanResults(processed);
        }
    }

    /**
     * Success stays true for a file that is already gone and for the uninstall branch. Only a
     * failed file delete turns it false, clears the priority and, if asked, shows a failure
     * dialog.
     */
    private boolean deleteThreatFile(DetectionBase threat, boolean showUserMessages) {
        boolean success = true;
        if (FileUtils.fileExists(threat.getName())) {
            if (threat.hasCustomText()) {
                // The custom text is passed as the package name to uninstall instead of deleting
                // the file.
                deleteFileAt(threat.getCustomText());
            } else {
                success = FileUtils.deleteFile(threat.getName());

                if (!success) {
                    //file deletion failed
                    threat.clearPriority();
                    if (showUserMessages) {
                        reportRemovalFailed(threat.getDisplayName(), threat.getName());
                    }
                }
            }
        }

        return success;
    }

    private void deleteFileAt(String packageName) {
        PackageUtils.uninstallApp(packageName);
    }

    private void reportRemovalFailed(String threatName, String filePath) {
        // Starts with the not-enough-permissions code and switches to the external-storage code
        // when isSdkAtLeast(19) holds and the path is on removable storage.
        ResultNotice resultNotice = new ResultNotice(RestoreResultCode.REMOVAL_FAILED_NOT_ENOUGH_PERMISSIONS,
                threatName);

        if (FileUtils.isSdkAtLeast(19) && FileUtils.isOnRemovableStorage(filePath)) {
            resultNotice.setResultCode(RestoreResultCode.REMOVAL_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT);
        }

        IntentLauncher.showInfoDialog(resultNotice);
    }

    private void quarantineThreat(DetectionBase threat, List<DetectionBase> processed) {
        // The threat counts as processed at once, before the quarantine module has handled the
        // insert command.
        processed.add(threat);

        ModuleBus.sendCommandWithData(ModuleAddress.QUARANTINE, CmdCode.ANTIVIRUS_QUARANTINE_INSERT, threat);
    }

    /**
     * A non-empty list leaves the unresolved set and is sent to the on-demand scan report.
     */
    private void reportScanResults(List<DetectionBase> threats) {
        if (threats.size() > 0) {
            threatManager.removeUnresolvedThreats(threats, unresolvedListener);

            //update ui layer
            ModuleBus.sendCommandWithData(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.ANTIVIRUS_OD_UPDATE_SCAN_REPORT, threats);
        }
    }

    @Override
    protected ProtectionState computeStatus() {
        // Checks run in this order: scan in progress, disabled, unresolved threats, outdated virus
        // database, then real-time protection. Example: no scan, module enabled, nothing
        // unresolved and a current database, but real-time protection off, gives attention
        // required.
        ProtectionState componentState = super.computeStatus();
        if (odScanInProgress && hasUnresolved) {
            return ProtectionState.BACKGROUND_PROGRESS_ATTENTION_REQUIRED;
        } else if (odScanInProgress) {
            return ProtectionState.BACKGROUND_PROGRESS;
        } else if (componentState == ProtectionState.DISABLED) {
            return componentState;
        } else if (hasUnresolved) {
            return ProtectionState.ATTENTION_REQUIRED;
        }

        // Synchronous query to the updater; the result is cast and unboxed, so it must be a
        // non-null Boolean.
        CommandEvent getDbOutdated = ModuleBus.sendCommandTo(ModuleAddress.UPDATER, CmdCode.VIRUS_GET_DATABASE_OUT_OF_DATE);
        boolean virdbOutdated = (Boolean) getDbOutdated.getResult();
        if (virdbOutdated) {
            return ProtectionState.ATTENTION_REQUIRED;
        }

        return notifyStatusListeners() != ProtectionState.MAXIMUM_PROTECTION
                ? ProtectionState.ATTENTION_REQUIRED : componentState;
    }

    protected ProtectionState notifyStatusListeners() {
        return SettingsStore.getSetting(AppSetting.antivirusRealTimeProtection)
                ? ProtectionState.MAXIMUM_PROTECTION : ProtectionState.ATTENTION_REQUIRED;
    }

    @Override
    public void onSettingChanged(AppSetting<?> setting, SettingsCommand<?> command) {
        // Only the two detection flags are cached here. Any setting, including real-time
        // protection, ends in a status refresh.
        if (AppSetting.antivirusDetectUnsafeApplications.equals(setting)) {
            unsafeAllowed = (Boolean) command.getPayload();
        } else if (AppSetting.antivirusDetectUnwantedApplications.equals(setting)) {
            unwntAllowed = (Boolean) command.getPayload();
        }

        refreshStatus();
    }
}
