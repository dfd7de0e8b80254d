/*
 * Builds the antivirus settings menu. bindToView registers seven menu rows, each with a caption
 * and an access level read from SettingsStore for its setting, then adjusts a few of them. Callers
 * later attach pickers to three rows through the set...Picker methods, which need bindToView to
 * have stored rootView and created the rows first. Each picker wraps the caller's listener in an
 * ItemWrapperListener and binds a list of key/value pairs with the current value preselected.
 * saveState releases the picker held in updateServerPicker before the base state is written.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.List;

import unnamed.BaseControl.ItemSelectionListener;
import unnamed.BaseControl.ItemWrapperListener;
import unnamed.MenuItem.MenuItemState;

public class AntivirusSettingsPage2 extends MenuItemsFragment {

	/**
	 * Holds whichever of setResolveActionPicker or setUpdateIntervalPicker ran last, since both
	 * assign this field.
	 */
	private ObjectMenuItem<IntKeyedPair<Integer>> updateServerPicker;
	private View rootView;

	public AntivirusSettingsPage2() {
		setLayoutId(R.layout.settings_page_antivirus);
	}

	@Override
	public void bindToView(View view) {
		super.bindToView(view);
		rootView = view;
		// Only the update-interval row takes the extra enabled flag, which is false when the
		// product config locks the auto-update interval.
		addMenuItem(view.findViewById(R.id.db_update_interval),
				R.string.settings_auto_update_frequency, 
				0,
				0,
				!ProductConfigs.getProductConfig().autoUpdateIntervalLocked, 
				SettingsStore.getAuthLevel(AppSetting.antivirusDatabaseUpdateInterval));
		
		addMenuItem(view.findViewById(R.id.real_time_protection),
				R.string.settings_real_time_protection, 
				0,
				SettingsStore.getAuthLevel(AppSetting.antivirusRealTimeProtection));
		// The real-time row is made non-clickable, given the attention-required disabled look, and
		// has both caption flags turned on.
		ToggleMenuItem realTime = getEnabledItem(R.id.real_time_protection);
		realTime.setClickableState(false);
		realTime.setDisabledState(MenuItemState.ATTENTION_REQUIRED_DISABLED);
		realTime.setCaptionFlags(true, true);

		addMenuItem(view.findViewById(R.id.default_resolve_action),
				R.string.settings_default_resolve_action, 
				0,
				SettingsStore.getAuthLevel(AppSetting.antivirusDefaultResolveAction));

		addMenuItem(view.findViewById(R.id.live_grid),
				R.string.settings_live_grid, 
				0,
				SettingsStore.getAuthLevel(AppSetting.charonActive));
		getEnabledItem(R.id.live_grid).setCaptionFlags(true, true);

		addMenuItem(view.findViewById(R.id.detect_unwanted),
				R.string.settings_detect_unwanted, 
				0,
				SettingsStore.getAuthLevel(AppSetting.antivirusDetectUnwantedApplications));
		
		addMenuItem(view.findViewById(R.id.detect_unsafe),
				R.string.settings_detect_unsafe, 
				0,
				SettingsStore.getAuthLevel(AppSetting.antivirusDetectUnsafeApplications));
		
		addMenuItem(view.findViewById(R.id.db_update_server),
				R.string.antivirus_update_server, 
				0,
				SettingsStore.getAuthLevel(AppSetting.antivirusDbUpdateServer));
	}

	public void setResolveActionPicker(List<IntKeyedPair<Integer>> serverItems, int serverValue, ItemSelectionListener<Integer> listener) {
		ItemWrapperListener<Integer> serverListener = new BaseControl.ItemWrapperListener<Integer>(listener);
		this.updateServerPicker = new ObjectMenuItem<IntKeyedPair<Integer>>(serverListener);
    	// findByValue picks the pair whose value matches serverValue as the initial selection, and
    	// the selection dialog gets the settings_select_action title.
    	updateServerPicker.bindWithItemView(getStatusItem(R.id.default_resolve_action), 
    										R.string.settings_select_action, 
    										serverItems,
    										IntKeyedPair.findByValue(serverItems, serverValue),
    										rootView);
    	updateServerPicker.setSelectionListener(serverListener);
	}
	
	public void setUpdateIntervalPicker(List<IntKeyedPair<Integer>> intervalsItems, int interval, ItemSelectionListener<Integer> listener) {
		ItemWrapperListener<Integer> timesListener = new BaseControl.ItemWrapperListener<Integer>(listener);
		this.updateServerPicker = new ObjectMenuItem<IntKeyedPair<Integer>>(timesListener);
    	updateServerPicker.bindWithItemView(getStatusItem(R.id.db_update_interval), 
    										R.string.settings_select_update_period, 
    										intervalsItems,
    										IntKeyedPair.findByValue(intervalsItems, interval),
    										rootView);
    	updateServerPicker.setSelectionListener(timesListener);
	}
	
	public void setUpdateServerPicker(List<IntKeyedPair<String>> realServerNames, String value, ItemSelectionListener<String> listener) {
		ItemWrapperListener<String> serverListener = new BaseControl.ItemWrapperListener<String>(listener);
		ObjectMenuItem<IntKeyedPair<String>> serverPicker = new ObjectMenuItem<IntKeyedPair<String>>(serverListener);
		// The lookup result is kept so the fallback below can tell when value matches no entry; a
		// server string absent from realServerNames yields null here.
		IntKeyedPair<String> pair = IntKeyedPair.findByValue(realServerNames, value);
		serverPicker.bindWithItemView(getStatusItem(R.id.db_update_server), 
											R.string.antivirus_update_server, 
											realServerNames,
											pair,
		                                    rootView);
		// Display a default item if the real value is not in the list of available realValues.
		if (pair == null) {
			getStatusItem(R.id.db_update_server).setStatusRes(R.string.antivirus_devel_update_server);
		}
    	serverPicker.setSelectionListener(serverListener);
	}

	@Override
	public void saveState(RequestWriter<ParamKey> writer) {
		// Release runs before super.saveState, and the field is cleared so a second save does not
		// release the same picker again.
		if (updateServerPicker != null) {
			updateServerPicker.release();
			updateServerPicker = null;
		}
		super.saveState(writer);
	}
	
}
