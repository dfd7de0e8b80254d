/*
 * Runs the automatic-scans settings menu: the scan level, a scan-while-charging toggle, and a
 * scheduled-scan toggle whose details are a day selector and a time dialog. A read-only overlay
 * covers the schedule part; clicking it requests authorization for the schedule item's access
 * right, and refreshAuthorization shows the overlay only while the session needs that right.
 * saveState releases the level picker and dismisses the time dialog. Callers reach the pickers
 * through the getters once bindToView has run.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

public class AutomaticScansMenu extends MenuItemsFragment {

    private WeekDaySelector daysPicker;
    private TimePickerDialog timePicker;
    private View scheduledScanDetails;
    private View readOnlyOverlay;
    private View rootView;
    private ObjectMenuItem<ScanLevels.ScanLevel> scanLevelPicker;

    public AutomaticScansMenu() {
        super();
        setLayoutId(R.layout.antivirus_automatic_scans);
    }

    @Override
    public void bindToView(View view) {
        super.bindToView(view);

        addMenuItem(view.findViewById(R.id.scan_level),
                R.string.antivirus_scan_level,
                R.drawable.menu_icon_scan_level,
                SettingsStore.getAuthLevel(AppSetting.scannerLevel));

        addMenuItem(view.findViewById(R.id.scan_while_charging),
                R.string.antivirus_scan_while_charging,
                R.drawable.menu_icon_scan_while_charging,
                0,
                true,
                SettingsStore.getAuthLevel(AppSetting.antivirusScanWhileCharging));

        addMenuItem(view.findViewById(R.id.schedule_settings),
                R.string.antivirus_scheduled_scan,
                R.drawable.menu_icon_scheduled_scan,
                0,
                true,
                SettingsStore.getAuthLevel(AppSetting.antivirusActiveScheduledScan));
        scheduledScanDetails = view.findViewById(R.id.scheduled_scan_details);
        readOnlyOverlay = view.findViewById(R.id.read_only_overlay_scheduled_scans);
        // The overlay itself takes clicks, and they reach onFragmentClick with its id.
        readOnlyOverlay.setOnClickListener(this);
        daysPicker = new WeekDaySelector();
        daysPicker.bindToView(view.findViewById(R.id.days_picker));
        timePicker = new TimePickerDialog();
        // The dialog writes the chosen time into this view.
        timePicker.setTimeView((TextView) view.findViewById(R.id.time));

        getEnabledItem(R.id.schedule_settings).setCaptionFlags(true, true);
        getEnabledItem(R.id.scan_while_charging).setCaptionFlags(true, true);
        rootView = view;
        RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.schedule_settings_time));
        RtlLayoutHelper.mirrorViewForRtl(view.findViewById(R.id.days_picker));
    }

    public TimePickerDialog getTimePicker() {
        return timePicker;
    }

    public WeekDaySelector getDaysPicker() {
        return daysPicker;
    }

    /**
     * The details follow the toggle's checked state after the set, as isEnabledChecked reports it,
     * not the argument directly.
     */
    public void setScheduledScanVisible(boolean visibility) {
        ToggleMenuItem item = getEnabledItem(R.id.schedule_settings);
        item.setEnabledChecked(visibility);
        boolean isVisible = item.isEnabledChecked();
        scheduledScanDetails.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setScanLevel(ScanLevels.ScanLevel level) {
        getStatusItem(R.id.scan_level).setStatusRes(level.getNameResId());
    }

    /**
     * Builds a new picker on each call, bound to the scan-level item; saveState releases it.
     */
    public void showScanLevelPicker(ScanLevels.ScanLevel activeLevel,
                                    BaseControl.ItemSelectionListener<ScanLevels.ScanLevel> listener) {
        scanLevelPicker = new ObjectMenuItem<ScanLevels.ScanLevel>();

        scanLevelPicker.bindWithItemView(getStatusItem(R.id.scan_level),
                R.string.antivirus_scan_level_picker_header, ScanLevels.getScanLevels(),
                activeLevel, rootView);
        scanLevelPicker.setSelectionListener(listener);
    }

    @Override
    public void saveState(RequestWriter<ParamKey> storage) {
        if (scanLevelPicker != null) {
            scanLevelPicker.release();
            scanLevelPicker = null;
        }
        // After this, getTimePicker returns null until bindToView creates a new dialog.
        if (timePicker != null) {
            timePicker.dismiss();
            timePicker = null;
        }
        super.saveState(storage);
    }

    @Override
    protected void onFragmentClick(int id) {
        super.onFragmentClick(id);

        if (id == R.id.read_only_overlay_scheduled_scans) {
            authorizeAccess(
                    getEnabledItem(R.id.schedule_settings).getAccessRight(),
                    null);
        }
    }

    @Override
    public void refreshAuthorization() {
        super.refreshAuthorization();
        boolean requestAuh = PasswordManager
                .isAuthRequiredForSession(getEnabledItem(R.id.schedule_settings)
                        .getAccessRight());
        // The overlay stays visible while the session still needs authorization, which blocks the
        // schedule controls under it.
        readOnlyOverlay.setVisibility(requestAuh ? View.VISIBLE : View.GONE);
    }


}
