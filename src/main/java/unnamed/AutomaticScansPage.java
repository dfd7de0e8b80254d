package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

/**
 * Settings for scans while charging and scheduled scans. Every control writes straight to
 * SettingsStore, and nothing here is batched.
 */
@ScreenInfo("AutomaticScans")
public class AutomaticScansPage extends BasePage implements
    BaseControl.ItemSelectionListener<ScanLevels.ScanLevel>,
    WeekDaySelector.DaysChangeListener, ToggleMenuItem.ToggleListener, TimePickerDialog.OnTimeChangedListener {

  private AutomaticScansMenu scanSettingsView = new AutomaticScansMenu();

  @Override
  public void onPageAttached(PageFragment fragment) {
    super.onPageAttached(fragment);
    fragment.setHostMode(R.string.antivirus_automatic_scans);
    setSavedMessage("help_antivirus_automatic_scans");
    scanSettingsView.setFragmentClickListener(this);
    scanSettingsView.setEnabledItemListener(this);
    scanSettingsView.setOnFragmentClickLissener(this);

    scanSettingsView.getTimePicker().setTime(
        SettingsStore.getSetting(AppSetting.antivirusScheduledScanAtHour));
    scanSettingsView.getTimePicker().setOnTimeChangedListener(this);

    scanSettingsView.getDaysPicker().setDaysMask(
        SettingsStore.getSetting(AppSetting.antivirusScheduledScanDays));
    scanSettingsView.getDaysPicker().setListener(this);

    // The time and day pickers stay hidden unless scheduled scanning is active.
    scanSettingsView.setScheduledScanVisible(SettingsStore.getSetting(AppSetting.antivirusActiveScheduledScan));
    scanSettingsView.getEnabledItem(R.id.scan_while_charging).setEnabledChecked(SettingsStore.getSetting(AppSetting.antivirusScanWhileCharging));

    scanSettingsView.setScanLevel(getSelectionMask());

    scanSettingsView.setAuthorizeAccess(getFragment());
  }

  /**
   * This reads the automatic-scan level, which is separate from the manual scannerLevel. It
   * returns null when no level matches.
   */
  private ScanLevels.ScanLevel getSelectionMask() {
    int currentScanLevel = SettingsStore.getSetting(AppSetting.scannerLevelAutomaticScans);
    for (ScanLevels.ScanLevel level : ScanLevels.getScanLevels()) {
      if (level.getId() == currentScanLevel)
        return level;
    }
    return null;
  }

  @Override
  public void onToggled(ToggleMenuItem source) {
    switch (source.getId()) {
      case R.id.scan_while_charging:
        SettingsStore.setSetting(AppSetting.antivirusScanWhileCharging, source.isEnabledChecked());
        break;
      case R.id.schedule_settings:
        // The setting is stored before the view is updated, so the visibility always follows the
        // stored value.
        SettingsStore.setSetting(AppSetting.antivirusActiveScheduledScan, source.isEnabledChecked());
        scanSettingsView.setScheduledScanVisible(source.isEnabledChecked());
        break;
    }
  }

  @Override
  public LayoutFragment getPageController() {
    return scanSettingsView;
  }

  @Override
  public void onFragmentClicked(int id) {
    switch (id) {
      case R.id.scan_level: {
        scanSettingsView.showScanLevelPicker(getSelectionMask(), this);
        break;
      }
    }

    super.onFragmentClicked(id);
  }

  @Override
  public void onTimeChanged(TimePickerDialog source) {
    SettingsStore.setSetting(AppSetting.antivirusScheduledScanAtHour,
        source.getTime());
  }

  @Override
  public void onDaysChanged(WeekDaySelector source) {
    SettingsStore.setSetting(AppSetting.antivirusScheduledScanDays,
        source.getDaysMask());
  }

  @Override
  public void onSelect(int selectedItemId, ScanLevels.ScanLevel newSelection) {
    SettingsStore.setSetting(AppSetting.scannerLevelAutomaticScans, newSelection.getId());
  }
}
