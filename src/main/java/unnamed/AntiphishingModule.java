/*
 * Connects the antiphishing feature to a lazily built BrowserHistoryMonitor: settings, license
 * changes and module commands are turned into AppEvents posted to that monitor, and its results
 * come back through AntiphishingEventListener into handleUserAction. Blocking a dangerous URL
 * records a history entry, opens a block page or a dialog, and remembers the entry so a later
 * unblock choice can reopen it. URLs the user chose to unblock are kept in allowedUrls, and the
 * screen-off command clears them. Browser observers are started through a one-time AsyncTask, and
 * each activation or init posts a register event again.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.util.LinkedList;
import java.util.List;

public class AntiphishingModule extends ModuleBase {
    private BrowserHistoryMonitor historyPresenter;
    /**
     * Package-private so AntiphishingEventListener can send the browser list back; it stays null
     * until a UI channel init or a get-browsers command sets it, and the listener skips the reply
     * while it is null.
     */
    ModuleChannel browserChannel = null;
    /**
     * Only the most recent block is kept, so an unblock choice always acts on the last URL
     * blocked, whatever URL the event carries.
     */
    private WebHistoryItem lastBlockedEntry;
    /**
     * Volatile because the AsyncTask's background thread writes it while registerBrowserObservers
     * spins on it in another thread.
     */
    private volatile boolean observersRegistered = false;
    private List<String> allowedUrls = new LinkedList<String>();

    /**
     * Registering for these three settings is what routes their changes into onSettingChanged
     * below.
     */
    public AntiphishingModule() {
        setActiveSetting(AppSetting.antiphishingActive);

        SettingsStore.setComponentSetting(AppSetting.antiphishingActive, this);
        SettingsStore.setComponentSetting(AppSetting.antiphishingNewItemsCount, this);
        SettingsStore.setComponentSetting(AppSetting.antivirusDetectUnwantedApplications, this);
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.ANTIPHISHING;
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState status = super.computeStatus();
        // An active module with unseen items is raised to attention; for example a new-items count
        // of 3 gives ATTENTION_REQUIRED, while 0 keeps the status from the base class.
        if (status.isActive())
            if (SettingsStore.getSetting(AppSetting.antiphishingNewItemsCount) > 0)
                status = ProtectionState.ATTENTION_REQUIRED;
        return status;
    }

    /**
     * Only premium customers should see this feature
     */
    @Override
    protected LicenseManager.LicenseState requiredLicense() {
        return LicenseManager.LicenseState.PREMIUM;
    }

    @Override
    public void onSettingChanged(AppSetting<?> key, SettingsCommand<?> command) {
        super.onSettingChanged(key, command);
        // The active flag and the new-items count only change the status, so they trigger
        // refreshStatus; the unwanted-applications setting is forwarded to the monitor as the
        // current scam flag, and any other key gets only the base handling.
        if (!AppSetting.antiphishingActive.equals(key) && !AppSetting.antiphishingNewItemsCount.equals(key)) {
            if (AppSetting.antivirusDetectUnwantedApplications.equals(key))
                EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.ENABLE_SCAM_DETECTION, isScamDetectionEnabled()));
        } else {
            refreshStatus();
        }
    }

    @Override
    public void onActivated() {
        // Observers are registered before the LICENSE_CHANGED event and before the base activation
        // runs.
        registerBrowserObservers();
        EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.LICENSE_CHANGED));
        super.onActivated();
    }

    @Override
    public void notifyStatusListeners() {
        // Every status notification first posts an unregister event to the monitor and only then
        // lets the base class notify.
        unregisterBrowserObservers();
        super.notifyStatusListeners();
    }

    @Override
    protected void onAsyncInit() {
        // Observers are registered at async init only when the module is running, but
        // LICENSE_CHANGED is posted in both cases.
        if (isRunning())
            registerBrowserObservers();
        EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.LICENSE_CHANGED));
        super.onAsyncInit();
    }

    private void registerBrowserObservers() {
        // The task is created and started only once for the module's lifetime; later calls only
        // post the register event again.
        if (observerTask == null) {
            observerTask = new ObserverStartupTask();
            // On API level 22 and below the caller then spins until the background task sets
            // observersRegistered; on newer levels it goes on at once.
            observerTask.execute();

            // wait for the task to finish on API level 22 and below
            while (!observersRegistered && 22 >= FileUtils.getSdkVersion()) {
            }
        }
        EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.REGISTER_BROWSER_HISTORY_OBSERVERS));
    }

    private void unregisterBrowserObservers() {
        EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.UNREGISTER_BROWSER_HISTORY_OBSERVERS));
    }

    @Override
    public void onCommand(ModuleChannel sender, CommandEvent cmd) {
        // UI_CHANNEL_INIT is taken even when the module is not running, so a reply channel exists
        // once the module starts; the base class sees every command.
        if (cmd.getCmdCode() == CmdCode.UI_CHANNEL_INIT) {
            browserChannel = sender;
        } else if (isRunning()) {
            switch (cmd.getCmdCode()) {
                case ANTIPHISHING_BROWSER_HISTORY_CHANGED:
                    // Payloads that are not a BrowserProvider are dropped without an event.
                    if (cmd.getPayload() instanceof BrowserProvider)
                        EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.BROWSER_HISTORY_CHANGED, (BrowserProvider) cmd.getPayload()));
                    break;
                case SYSTEM_BROADCAST_SCREEN_OFF:
                    getHistoryPresenter().clearIgnoredUrls();
                    allowedUrls.clear();
                    break;
                case ANTIPHISHING_GET_BROWSERS:
                    // The requesting channel becomes the reply target, so the browser list goes
                    // back to whoever asked most recently.
                    browserChannel = sender;
                    requestBrowsers();
                    break;
                case BROADCAST_PERIODIC_REFRESH:
                    reloadBrowsers();
                    break;
            }
        }

        super.onCommand(sender, cmd);
    }

    private void requestBrowsers() {
        EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.GET_BROWSERS));
    }

    @Override
    protected void onLicenseChanged(LicenseManager.LicenseState licenseKind) {
        super.onLicenseChanged(licenseKind);
        EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.LICENSE_CHANGED));
    }

    private void reloadBrowsers() {
        EventBusFacade.postWithData(getHistoryPresenter(), new AppEvent(AppEvent.EventType.RELOAD_SUPPORTED_BROWSERS));
    }

    /**
     * The scam flag is read only when the monitor is first built; later changes reach it through
     * ENABLE_SCAM_DETECTION events.
     */
    private BrowserHistoryMonitor getHistoryPresenter() {
        if (historyPresenter == null) {
            historyPresenter = new BrowserHistoryMonitor(isScamDetectionEnabled());
            historyPresenter.setListener(new AntiphishingEventListener(this));
        }
        return historyPresenter;
    }


    /**
     * performs action, selected by user, on particular browser
     *
     * @param browserView    the browser object, on which popup is showed
     * @param url            the url, which should be blocked or moved from
     * @param threatCategory the threat category of the event
     */
    final void handleUserAction(BrowserProvider browserView, String url, ThreatCategory threatCategory) {
        // Categories other than the five listed here are ignored.
        switch (threatCategory) {
            case MALWARE:
            case PHISHING:
            case SCAM:
                blockUrl(browserView, url, threatCategory);
                break;
            case ESET_LEAVE_PAGE:
                browserView.openUri(Uri.parse("about:blank"));
                break;
            case ESET_UNBLOCK_PAGE:
                // Without an earlier block there is nothing to reopen, so the unblock choice does
                // nothing.
                if (lastBlockedEntry != null) {
                    allowedUrls.add(lastBlockedEntry.getUrl());
                    lastBlockedEntry.setAction(DangerChoice.PROCEED_ANYWAY);
                    // update the history entry and open the page
                    ModuleBus.sendCommandWithData(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_UPDATE_HISTORY_ITEM, lastBlockedEntry);
                    browserView.openUri(Uri.parse(lastBlockedEntry.getUrl()));
                }
                break;
        }
    }

    private void blockUrl(BrowserProvider browserView, String url, ThreatCategory threatCategory) {
        // urls the user unblocked are skipped until the screen turns off
        if (url != null && !allowedUrls.contains(url)) {
            // The category is stored by its ordinal, so reordering ThreatCategory changes what
            // existing history entries mean.
            lastBlockedEntry = new WebHistoryItem(WebHistoryItem.HistoryType.ANTIPHISHING, url, System.currentTimeMillis(), threatCategory.ordinal());
            ModuleBus.sendCommandWithData(ModuleAddress.WEB_HISTORY, CmdCode.WEB_HISTORY_ADD_HISTORY, lastBlockedEntry);
            // The block page is opened only when the external "antiphishing" files path exists and
            // openUri reports success; both failures lead to the dialog.
            if (StorageUtils.getExternalFilesPath("antiphishing") == null || !browserView.openUri(AntiphishingBrowserObservers.getBlockedPageUri()))
                // fall back to a dialog when the block page can't be shown
                IntentLauncher.showTextDialog(threatCategory, url);

            // The block is counted in analytics whether the page or the dialog was shown.
            AnalyticsTracker.trackEvent(AnalyticsEvent.EVENT_BLOCK_PHISHING);
        }
    }

    private boolean isScamDetectionEnabled() {
        return SettingsStore.getSetting(AppSetting.antivirusDetectUnwantedApplications);
    }

    private ObserverStartupTask observerTask;

    /**
     * Background task that marks the browser observers as registered.
     */
    class ObserverStartupTask extends AsyncTask<Void, Object, Void> {
        private ObserverStartupTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Setting this flag is the task's only work; the spinning loop in
            // registerBrowserObservers waits for it.
            AntiphishingModule.this.observersRegistered = true;
            return null;
        }
    }
}
