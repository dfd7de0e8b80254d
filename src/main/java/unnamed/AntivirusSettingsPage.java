/*
 * Shows and edits the advanced antivirus settings. On attach it reads each stored setting, maps it
 * to a display label through the option lists, sets the toggle states and registers itself for
 * clicks and toggles. A click on a picker row opens a picker preloaded with the stored value, and
 * the chosen value comes back through one of the two listener objects, which write it to the
 * settings store. Toggles are saved at once in onToggled, except live grid, which sends an
 * activate or deactivate command to the module and stores no setting.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import java.util.ArrayList;
import java.util.List;

@ScreenInfo("AntivirusAdvancedSettings")
public class AntivirusSettingsPage extends BasePage implements ToggleMenuItem.ToggleListener
{
	private final AntivirusSettingsPage2 settingsPage = new AntivirusSettingsPage2();

	/**
	 * One listener serves both integer pickers, telling them apart by view id, while the string
	 * listener serves only the server picker.
	 */
	private BaseControl.ItemSelectionListener<Integer> integerListener = new AntivirusIntegerSettingListener(this);
	private BaseControl.ItemSelectionListener<String> stringListener = new AntivirusServerSettingListener(this);

	@Override
	public void onPageAttached(PageFragment page)
	{
		super.onPageAttached(page);

		setSavedMessage("help_antivirus_advanced");
		page.setHostMode(R.string.menu_antivirus_settings);

		// findByValue picks the pair whose value equals the stored setting. If the stored action
		// matches neither option, no status label is set for this row.
		IntKeyedPair<Integer> res = IntKeyedPair.findByValue(getResolveActions(), SettingsStore.getSetting(AppSetting.antivirusDefaultResolveAction));
		if (res != null) settingsPage.getStatusItem(R.id.default_resolve_action).setStatusRes(res.getKey());

		IntKeyedPair<String> res2 = IntKeyedPair.findByValue(getUpdateServers(), SettingsStore.getSetting(AppSetting.antivirusDbUpdateServer));
		// Unlike the other rows, an unmatched server string does not leave the status unset: it is
		// labelled as the development server.
		int statusText = (res2 == null) ? R.string.antivirus_devel_update_server : res2.getKey();
		settingsPage.getStatusItem(R.id.db_update_server).setStatusRes(statusText);

		IntKeyedPair<Integer> res3 = IntKeyedPair.findByValue(getSelectionMask(), SettingsStore.getSetting(AppSetting.antivirusDatabaseUpdateInterval));
		if (res3 != null) settingsPage.getStatusItem(R.id.db_update_interval).setStatusRes(res3.getKey());

		boolean enabled = SettingsStore.getSetting(AppSetting.antivirusRealTimeProtection);
		// The host shows protection only while real-time protection is on, and saveRealTimeProtection
		// keeps it so.
		getFragment().getHost().setProtected(enabled);
		settingsPage.getEnabledItem(R.id.real_time_protection).setEnabledChecked(enabled);

		// Live grid state comes from the module over the bus, not from the settings store, and the
		// result is cast and unboxed, so the reply must be a Boolean.
		boolean liveGridEnabled = (Boolean) (ModuleBus.sendCommandTo(ModuleAddress.CHARON, CmdCode.CHARON_IS_ACTIVE).getResult());
		settingsPage.getEnabledItem(R.id.live_grid).setEnabledChecked(liveGridEnabled);

		boolean detectUnwanted = (Boolean) (SettingsStore.getSetting(AppSetting.antivirusDetectUnwantedApplications));
		settingsPage.getEnabledItem(R.id.detect_unwanted).setEnabledChecked(detectUnwanted);

		boolean detectUnsafe = (Boolean) (SettingsStore.getSetting(AppSetting.antivirusDetectUnsafeApplications));
		settingsPage.getEnabledItem(R.id.detect_unsafe).setEnabledChecked(detectUnsafe);

		// attach listeners
		settingsPage.setFragmentClickListener(this);
		settingsPage.setEnabledItemListener(this);

	}

	/**
	 * Interval choices whose values match their labels counted in minutes, for example one day =
	 * 24 × 60 = 1440 and two weeks = 14 × 1440 = 20160. The stored setting must equal one of these
	 * values for a label to show.
	 */
	private List<IntKeyedPair<Integer>> getSelectionMask()
	{
		List<IntKeyedPair<Integer>> variants = new ArrayList<IntKeyedPair<Integer>>();
		variants.add(new IntKeyedPair<Integer>(R.string.settings_six_hours, 360));
		variants.add(new IntKeyedPair<Integer>(R.string.settings_one_day, 1440));
		variants.add(new IntKeyedPair<Integer>(R.string.settings_three_days, 4320));
		variants.add(new IntKeyedPair<Integer>(R.string.settings_one_week, 10080));
		variants.add(new IntKeyedPair<Integer>(R.string.settings_two_weeks, 20160));
		return variants;
	}

	/**
	 * The stored setting is the server string itself, so a stored value other than these two gets
	 * the development label in onPageAttached.
	 */
	private List<IntKeyedPair<String>> getUpdateServers()
	{
		List<IntKeyedPair<String>> variants = new ArrayList<IntKeyedPair<String>>();
		variants.add(new IntKeyedPair<String>(R.string.antivirus_release_update_server, "http://update.vendor.example/mobile/ad2"));
		variants.add(new IntKeyedPair<String>(R.string.antivirus_pre_release_update_server, "prelease"));
		return variants;
	}

	/**
	 * Resolve actions are stored as integer codes: 0 for quarantine and 1 for remove.
	 */
	private List<IntKeyedPair<Integer>> getResolveActions()
	{
		List<IntKeyedPair<Integer>> variants = new ArrayList<IntKeyedPair<Integer>>();
		variants.add(new IntKeyedPair<Integer>(R.string.antivirus_quarantine, 0));
		variants.add(new IntKeyedPair<Integer>(R.string.antivirus_remove, 1));
		return variants;
	}

	@Override
	public void onToggled(ToggleMenuItem item)
	{
		// Each case reads the new state from the item or the page's toggle. Ids not listed here
		// are ignored.
		switch (item.getViewId())
		{
			case R.id.real_time_protection:
				saveRealTimeProtection();
				break;

			case R.id.live_grid:
				toggleLiveGrid();
				break;

			case R.id.detect_unwanted:
				SettingsStore.setSetting(AppSetting.antivirusDetectUnwantedApplications,item.isEnabledChecked());
				break;

			case R.id.detect_unsafe:
				SettingsStore.setSetting(AppSetting.antivirusDetectUnsafeApplications,item.isEnabledChecked());
				break;
		}
	}

	private void saveRealTimeProtection(){
        // Reads the new state from the page's own toggle item and stores it before updating the
        // host.
        boolean antivirusRealTime = settingsPage.getEnabledItem(R.id.real_time_protection).isEnabledChecked();
        SettingsStore.setSetting(AppSetting.antivirusRealTimeProtection,antivirusRealTime);

        getFragment().getHost().setProtected(antivirusRealTime);
    }

	private void toggleLiveGrid()
	{
		// Nothing is written to the settings store here. The module's active state is what
		// onPageAttached reads back the next time the page opens.
		boolean liveGridEnabled = settingsPage.getEnabledItem(R.id.live_grid).isEnabledChecked();
		if (liveGridEnabled)
		{
			ModuleBus.sendCommandTo(ModuleAddress.CHARON, CmdCode.CHARON_ACTIVATE);
		}
		else
		{
			ModuleBus.sendCommandTo(ModuleAddress.CHARON, CmdCode.CHARON_DEACTIVATE);
		}
	}

	@Override
	public LayoutFragment getPageController()
	{
		return settingsPage;
	}

	@Override
	public void onFragmentClicked(int viewId)
	{
		switch (viewId)
		{
			case R.id.db_update_interval:
				// The stored value preselects the picker, and integerListener writes the user's
				// choice back.
				int selectedInterval = SettingsStore.getSetting(AppSetting.antivirusDatabaseUpdateInterval);
				settingsPage.setUpdateIntervalPicker(getSelectionMask(), selectedInterval, integerListener);
				break;

			case R.id.default_resolve_action:
				int resolveAction = SettingsStore.getSetting(AppSetting.antivirusDefaultResolveAction);
				settingsPage.setResolveActionPicker(getResolveActions(), resolveAction, integerListener);
				break;


			case R.id.db_update_server:
				String updateServer = SettingsStore.getSetting(AppSetting.antivirusDbUpdateServer);
				settingsPage.setUpdateServerPicker(getUpdateServers(), updateServer, stringListener);
				break;

		}

		// The base page is called for every id, including the ones handled above.
		super.onFragmentClicked(viewId);

	}
}
