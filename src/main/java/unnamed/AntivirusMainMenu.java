/*
 * Runs the antivirus main menu screen. bindToView registers the menu items and caches the scan
 * views, and only then may callers push state through setScanning, setPaused, setScanStatus and
 * the count setters. The fields scanning, paused and unresolvedCount, together with the size of
 * the session threat list, decide which menu items are hidden, which progress bar shows and
 * whether the scan button uses the ok or the warning style. setPaused(true) throws unless
 * setScanning(true) came first. The class also binds each row of the threat list.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.Iterator;
import java.util.List;

public class AntivirusMainMenu
    extends MenuItemsFragment
    implements SelectableList.ViewBinder<DetectionBase>
{

    /**
     * Holds the threats found in the current scan session; its count picks the progress bar and
     * the button colours, and updateScanButton clears it once scanning is false.
     */
    private EntityListView<DetectionBase> threatsAdapter;
    private MenuItemWithStatus scanButton;
    private TextView fileNameView;
    private TextView scannedFilesView;
    private TextView scannedObjectsView;
    private TextView scanDurationView;
    private TextView foundThreatsView;
    private TextView foundThreatsLabelView;
    private View threatsDivider;
    private View threatsListLayout;
    private View scanInProgressView;
    private ProgressBar okProgressBar;
    private ProgressBar threatsProgressBar;
    /**
     * Points at whichever of okProgressBar or threatsProgressBar is visible, so setScanStatus can
     * write progress without checking which one is shown.
     */
    private ProgressBar progressBar;
    private boolean scanning;
    /**
     * Can be true only while scanning, because setPaused rejects a pause otherwise; while it is
     * true, setScanStatus drops every report it receives.
     */
    private boolean paused;
    /**
     * Kept so that updateScanButton can restore the scan-type status text when a paused scan
     * resumes.
     */
    private ScanRequest.ScanType scanType;
    /**
     * Set by setUnresolvedCount; zero hides the unresolved-threats item and, while idle, keeps the
     * scan button in its ok style.
     */
    private int unresolvedCount;
    private View rootView;
    private ObjectMenuItem<ScanLevels.ScanLevel> scanLevelPicker;
    /**
     * When true and no scan runs, refreshUpdateDbVisibility shows the update item as
     * ATTENTION_REQUIRED; setUpdateDbStatus sets it.
     */
    private boolean warningVisible = false;

    public AntivirusMainMenu()
    {
        super();
        setLayoutId(R.layout.antivirus_page_main_menu);
    }

    @Override
    public void bindToView(View view)
    {
        super.bindToView(view);
        addMenuItem(view.findViewById(R.id.quarantine),
                    R.string.antivirus_quarantine,
                    R.drawable.menu_icon_quarantine);
        addMenuItem(view.findViewById(R.id.white_list),
                    R.string.antivirus_ignored_threats,
                    R.drawable.menu_icon_whitelist);
        addMenuItem(view.findViewById(R.id.logs),
                    R.string.menu_scan_logs,
                    R.drawable.menu_icon_logs);
        addMenuItem(view.findViewById(R.id.scan_level),
                    R.string.antivirus_scan_level,
                    R.drawable.menu_icon_scan_level,
                    SettingsStore.getAuthLevel(AppSetting.scannerLevel));
        addMenuItem(view.findViewById(R.id.scan_button),
                    R.string.menu_scan_device);
        addMenuItem(view.findViewById(R.id.update_virus_db),
                    R.string.menu_update_virus_db,
                    R.drawable.menu_icon_update,
                    R.drawable.menu_icon_update_warning);
        addMenuItem(view.findViewById(R.id.unresolved_threats_menu_item),
                    R.string.menu_unresolved_threats,
                    R.drawable.menu_icon_unresolved_threads);
        addMenuItem(view.findViewById(R.id.settings_antivirus),
                    R.string.menu_antivirus_settings,
                    R.drawable.menu_icon_settings_advanced,
                    R.drawable.menu_icon_settings_advanced_warning);
        addMenuItem(view.findViewById(R.id.automatic_scans),
                    R.string.antivirus_automatic_scans,
                    R.drawable.menu_icon_scheduled_scan,
                    true);

        // getStatusItem can find the scan button only after the addMenuItem call above has
        // registered it, so this lookup must stay below it.
        scanButton = getStatusItem(R.id.scan_button);

        threatsAdapter = new EntityListView<DetectionBase>(R.layout.antivirus_list_threatitem,
                                                           this);
        threatsAdapter.setEmptyLayout(R.layout.antivirus_list_no_threads);
        threatsAdapter.bindToView(view.findViewById(R.id.list_layout));
        threatsAdapter.setEditable(false); // Don't allow item selection

        fileNameView = (TextView) view.findViewById(R.id.file_name);
        scannedFilesView = (TextView) view.findViewById(R.id.scanned_files);
        scannedObjectsView = (TextView) view.findViewById(R.id.scanned_objects);
        scanDurationView = (TextView) view.findViewById(R.id.scan_duration);

        foundThreatsView = (TextView) view.findViewById(R.id.found_threats);
        foundThreatsLabelView = (TextView) view.findViewById(R.id.found_threats_label);
        threatsDivider = view.findViewById(R.id.found_threats_divider);
        threatsListLayout = view.findViewById(R.id.threats_list_layout);

        scanInProgressView = view.findViewById(R.id.scan_in_progress);
        okProgressBar = (ProgressBar) view.findViewById(R.id.scan_progressbar_ok);
        // A new session has no threats yet, so the ok bar is the starting target.
        progressBar = okProgressBar;
        threatsProgressBar = (ProgressBar) view.findViewById(R.id.scan_progressbar_threats_found);
        rootView = view;

        // Mirrors the progress panel for right-to-left layouts, which is why setScanStatus also
        // inverts the progress value.
        RtlLayoutHelper.mirrorViewForRtl(scanInProgressView);
    }

    /**
     * Applies one scan progress report. Threats are added before the count and the bar are
     * refreshed, so the threats bar is already selected when the new progress value is written.
     * Reports that arrive while paused are discarded, not queued.
     */
    public void setScanStatus(ThreatScanResult result)
    {
        if (!paused)
        {
            fileNameView.setText(result.getFileName());
            setScanType(result.getScanType());
            scannedFilesView.setText(String.valueOf(result.getScannedFiles()));
            scannedObjectsView.setText(String.valueOf(result.getScannedObjects()));
            scanDurationView.setText(DateTimeUtils.formatDurationHms(result.getScanDuration()));

            addThreats(result);

            updateThreatsCount();
            refreshThreatsProgress();

            int scanProgress = result.getProgress();

            // The mirrored bar fills from the opposite side, so progress is inverted: a report of
            // 30 is written as 70.
            if (RtlLayoutHelper.isRtl())
                scanProgress = 100 - scanProgress;

            progressBar.setProgress(scanProgress);
        }
    }

    private void refreshThreatsProgress()
    {
        // If no threats are found, the "ok" progress bar will be
        // displayed. If a threat appeared within the session,
        // we have to upgrade the layout.
        if (countThreats() > 0)
        {
            // Without this guard, every report after the first threat would switch the layout
            // again; the bar never returns to ok here, only through updateScanProgress.
            if (progressBar != threatsProgressBar)
            {
                showThreatsProgress();
                updateScanButtonColors();
            }
        }
    }

    /**
     * A null threat list means the report brings no new threats.
     */
    private void addThreats(ThreatScanResult status)
    {
        List<DetectionBase> threats = status.getThreats();
        if (threats != null)
        {
            Iterator<DetectionBase> iter = threats.iterator();
            while (iter.hasNext())
            {
                DetectionBase threat = iter.next();
                // Each threat is added as selected even though setEditable(false) stops the user
                // from changing the selection.
                threatsAdapter.addItemSelected(threat, true);
            }
        }
    }

    /**
     * A null type leaves both the stored scanType and the status text unchanged. Any type other
     * than SCAN_MEDIA or SCAN_ANDROID_SYSTEM falls back to the user-applications text.
     */
    private void setScanType(ScanRequest.ScanType type)
    {
        if (type != null)
        {
            scanType = type;

            int resId = R.string.antivirus_scan_info_user_applications;
            switch (scanType)
            {
            case SCAN_MEDIA:
                resId = R.string.antivirus_scan_info_media;
                break;
            case SCAN_ANDROID_SYSTEM:
                resId = R.string.antivirus_scan_info_android_system;
                break;
            }

            scanButton.setStatusRes(resId);
        }
    }

    /**
     * Builds a new picker on each call, bound to the scan-level item and preselecting activeLevel.
     * saveState releases it.
     */
    public void showScanLevelPicker(ScanLevels.ScanLevel activeLevel,
                                    BaseControl.ItemSelectionListener<ScanLevels.ScanLevel> listener)
    {
        scanLevelPicker = new ObjectMenuItem<ScanLevels.ScanLevel>();

        scanLevelPicker.bindWithItemView(getStatusItem(R.id.scan_level),
                                         R.string.antivirus_scan_level_picker_header,
                                         ScanLevels.getScanLevels(),
                                         activeLevel,
                                         rootView);
        scanLevelPicker.setSelectionListener(listener);
    }

    public void setScanLevel(ScanLevels.ScanLevel level)
    {
        getStatusItem(R.id.scan_level).setStatusRes(level.getNameResId());
    }

    public void setAutomaticScansText(boolean isEnabled)
    {
        getStatusItem(R.id.automatic_scans).setStatusRes((isEnabled) ? R.string.common_enabled : R.string.common_disabled);
    }

    /**
     * The count, its label and the divider appear only while scanning with at least one threat.
     * With zero threats the old text stays but is hidden.
     */
    private void updateThreatsCount()
    {
        final int threatsCount = countThreats();
        final boolean threatsFound = scanning && threatsCount > 0;
        foundThreatsView.setVisibility((threatsFound) ? View.VISIBLE : View.GONE);
        foundThreatsLabelView.setVisibility((threatsFound) ? View.VISIBLE : View.GONE);
        threatsDivider.setVisibility((threatsFound) ? View.VISIBLE : View.GONE);
        if (threatsCount > 0)
            foundThreatsView.setText(String.valueOf(threatsCount));
    }

    private int countThreats()
    {
        return threatsAdapter.getCount();
    }

    /**
     * Order matters: updateScanButton clears the threat list when scanning stops, so
     * updateThreatsCount then reads zero and hides the count views. While scanning, every menu
     * item except the scan button is hidden.
     */
    public void setScanning(boolean isScanning)
    {
        scanning = isScanning;
        updateScanButton();
        updateThreatsCount();
        threatsListLayout.setVisibility((scanning) ? View.VISIBLE : View.GONE);
        updateScanProgress();
        getQuarantineItem().setState((scanning) ? MenuItem.MenuItemState.HIDDEN : MenuItem.MenuItemState.NORMAL);
        getWhiteListStatusItem().setState((scanning) ? MenuItem.MenuItemState.HIDDEN : MenuItem.MenuItemState.NORMAL);
        getLogsStatusItem().setState((scanning) ? MenuItem.MenuItemState.HIDDEN : MenuItem.MenuItemState.NORMAL);
        getStatusItem(R.id.automatic_scans).setState((scanning) ? MenuItem.MenuItemState.HIDDEN : MenuItem.MenuItemState.NORMAL);
        getScanLevelItem().setState((scanning) ? MenuItem.MenuItemState.HIDDEN : MenuItem.MenuItemState.NORMAL);
        getSettingsItem().setState((scanning) ? MenuItem.MenuItemState.HIDDEN : MenuItem.MenuItemState.NORMAL);

        updateUnresolvedItem();
        refreshUpdateDbVisibility();
    }

    /**
     * For example, if unresolvedCount is 3 and no scan runs, the item becomes ATTENTION_REQUIRED
     * and shows the plural items string for 3.
     */
    private void updateUnresolvedItem()
    {
        MenuItemWithStatus item = getUnresolvedStatusItem();
        if (scanning || unresolvedCount == 0)
            item.setState(MenuItem.MenuItemState.HIDDEN);
        else
        {
            item.setState(MenuItem.MenuItemState.ATTENTION_REQUIRED);
            String count =
                ResourceHelper.getQuantityString2(R.plurals.common_items,
                                                  unresolvedCount);
            item.setStatusText(count);
        }
    }

    /**
     * Unpausing is allowed in any state; only pausing while idle throws.
     */
    public void setPaused(boolean isPaused)
    {
        if (isPaused && !scanning)
            throw new UnsupportedOperationException();
        paused = isPaused;
        updateScanButton();
    }

    /**
     * On resume, setScanType(scanType) puts back the type text that the paused text had replaced;
     * going idle clears the status text and the session list.
     */
    private void updateScanButton()
    {
        if (scanning)
        {
            if (!paused)
            {
                scanButton.setNameRes(R.string.antivirus_pause_scan);
                setScanType(scanType);
            }
            else
            {
                scanButton.setNameRes(R.string.antivirus_resume_scan);
                scanButton.setStatusRes(R.string.antivirus_scan_is_paused);
            }
        }
        else
        {
            scanButton.setNameRes(R.string.menu_scan_device);
            scanButton.setStatusText(null);
            threatsAdapter.clear();
        }

        updateScanButtonColors();
    }

    /**
     * Idle colours follow unresolvedCount, and colours during a scan follow only the session
     * threats. For example, a scan with 0 threats found while unresolvedCount is 5 still gets the
     * ok style.
     */
    private void updateScanButtonColors()
    {
        boolean isOk = (!scanning && unresolvedCount == 0) ||
                       (scanning && countThreats() == 0);
        if (isOk)
        {
            scanButton.setBackgroundRes(R.drawable.button_large_ok_background);
            scanButton.setNameColor(R.color.text_large_button_ok);
            scanButton.setStatusColor(R.color.text_large_button_ok);
        }
        else
        {
            scanButton.setBackgroundRes(R.drawable.button_large_warning_background);
            scanButton.setNameColor(R.color.text_large_button_warning);
            scanButton.setStatusColor(R.color.text_large_button_warning);
        }
    }

    /**
     * The bar is chosen from the threat count at the moment scanning is set; while idle the whole
     * panel is hidden.
     */
    private void updateScanProgress()
    {
        scanInProgressView.setVisibility((scanning) ? View.VISIBLE : View.GONE);
        if (scanning)
        {
            if (countThreats() == 0)
                showOkProgress();
            else
                showThreatsProgress();
        }
    }

    private void showOkProgress()
    {
        okProgressBar.setVisibility(View.VISIBLE);
        threatsProgressBar.setVisibility(View.GONE);
        progressBar = okProgressBar;
    }

    private void showThreatsProgress()
    {
        okProgressBar.setVisibility(View.GONE);
        threatsProgressBar.setVisibility(View.VISIBLE);
        progressBar = threatsProgressBar;
    }

    public int threatCount()
    {
        return threatsAdapter.getCount();
    }

    /**
     * Fills each threat row through ThreatViews and mirrors it for right-to-left layouts, just
     * like the progress panel.
     */
    @Override
    public void bind(DetectionBase threat, View view, SelectableList.BindingDirection direction)
    {
        ThreatViews.bindThreatView(threat, view, false, false);
        RtlLayoutHelper.mirrorViewForRtl(view);
    }

    public MenuItemWithStatus getScanButton()
    {
        return scanButton;
    }

    private MenuItem getQuarantineItem()
    {
        return findMenuItem(R.id.quarantine);
    }

    private MenuItemWithStatus getWhiteListStatusItem()
    {
        return getStatusItem(R.id.white_list);
    }

    private MenuItemWithStatus getLogsStatusItem()
    {
        return getStatusItem(R.id.logs);
    }

    private MenuItemWithStatus getQuarantineStatusItem()
    {
        return getStatusItem(R.id.quarantine);
    }

    private MenuItemWithStatus getUnresolvedStatusItem()
    {
        return getStatusItem(R.id.unresolved_threats_menu_item);
    }

    public MenuItemWithStatus getUpdateDbItem()
    {
        return getStatusItem(R.id.update_virus_db);
    }

    private MenuItemWithStatus getScanLevelItem()
    {
        return getStatusItem(R.id.scan_level);
    }

    private MenuItemWithStatus getSettingsItem()
    {
        return getStatusItem(R.id.settings_antivirus);
    }

    /**
     * The status text always updates, but the item's state goes through refreshUpdateDbVisibility,
     * which keeps it hidden during a scan.
     */
    public void setUpdateDbStatus(String status, boolean warning)
    {
        getUpdateDbItem().setStatusText(status);
        warningVisible = !warning;
        refreshUpdateDbVisibility();
    }

    private void refreshUpdateDbVisibility()
    {
        MenuItemWithStatus item = getUpdateDbItem();
        if (!scanning) // hide db item when scan is running
        {
            item.setState((warningVisible) ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);
        }
        else
        {
            item.setState(MenuItem.MenuItemState.HIDDEN);
        }
    }

    /**
     * Zero shows the empty-list string instead of a plural count; setQuarantineCount and
     * setWhiteListCount follow the same rule.
     */
    public void setLogsCount(int count)
    {
        MenuItemWithStatus item = getLogsStatusItem();
        if (count == 0)
            item.setStatusRes(R.string.common_menu_status_empty_list);
        else
        {
            String text =
                ResourceHelper.getQuantityString2(R.plurals.common_items, count);
            item.setStatusText(text);
        }
    }

    public void setQuarantineCount(int count)
    {
        MenuItemWithStatus item = getQuarantineStatusItem();
        if (count == 0)
            item.setStatusRes(R.string.common_menu_status_empty_list);
        else
        {
            String text =
                ResourceHelper.getQuantityString2(R.plurals.common_items, count);
            item.setStatusText(text);
        }
    }

    public void setWhiteListCount(int count)
    {
        MenuItemWithStatus item = getWhiteListStatusItem();
        if (count == 0)
            item.setStatusRes(R.string.common_menu_status_empty_list);
        else
        {
            String text =
                ResourceHelper.getQuantityString2(R.plurals.common_items, count);
            item.setStatusText(text);
        }
    }

    /**
     * Also refreshes the button colours, because the idle style depends on this count.
     */
    public void setUnresolvedCount(int count)
    {
        unresolvedCount = count;
        updateUnresolvedItem();
        updateScanButtonColors();
    }

    /**
     * The picker is released and nulled before the base class saves state, so the next
     * showScanLevelPicker builds a fresh one.
     */
    @Override
    public void saveState(RequestWriter<ParamKey> storage)
    {
        if (scanLevelPicker != null)
        {
            scanLevelPicker.release();
            scanLevelPicker = null;
        }
        super.saveState(storage);
    }
}
