/*
 * Receives integer choices from the antivirus settings pickers and writes each one to the setting
 * that matches the picker's view id. Choices from view ids it does not list are ignored.
 */
package unnamed;

import com.quanorix.ems2.R;

class AntivirusIntegerSettingListener implements BaseControl.ItemSelectionListener<Integer> {

	final AntivirusSettingsPage page;

	AntivirusIntegerSettingListener(AntivirusSettingsPage page) {
		this.page = page;
	}

	@Override
	public void onSelect(int viewId, Integer value) {
		// The update interval and the resolve action share this listener, so the view id alone
		// decides which setting gets the value.
		switch (viewId) {
		case R.id.db_update_interval:
			SettingsStore.setSetting(AppSetting.antivirusDatabaseUpdateInterval, value);

			break;

		case R.id.default_resolve_action:
			SettingsStore.setSetting(AppSetting.antivirusDefaultResolveAction, value);
			break;
		}
	}
}
