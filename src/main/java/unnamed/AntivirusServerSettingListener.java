/*
 * Writes the update server string chosen in the antivirus settings picker to its stored setting.
 * Selections from any other view id change nothing.
 */
package unnamed;

import com.quanorix.ems2.R;

class AntivirusServerSettingListener implements BaseControl.ItemSelectionListener<String> {

	final AntivirusSettingsPage page;

	AntivirusServerSettingListener(AntivirusSettingsPage params) {
		this.page = params;
	}

	@Override
	public void onSelect(int viewId, String value) {
		switch (viewId) {
		case R.id.db_update_server:
			SettingsStore.setSetting(AppSetting.antivirusDbUpdateServer, value);
			break;
		}
	}
}
