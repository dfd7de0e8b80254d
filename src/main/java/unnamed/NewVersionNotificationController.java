/*
 * Describes the new-version notification: an info icon and ticker in the recommendation group at
 * default priority. It opens the settings module root, is ranked 70, uses the last-clicked setting
 * as its last-shown record and reports itself as persistent.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

import unnamed.NavigationHolder.ModuleType;

public class NewVersionNotificationController extends NotificationItem {
	private ProtectionFeature newVersionNotification;

	@Override
	public ProtectionFeature getNotification() {
		// The notification is created lazily on the first request and reused afterwards, so the
		// subtitle string is resolved only once.
		if (newVersionNotification == null) {
			newVersionNotification = new ProtectionFeature(
					R.drawable.notification_icon_info,
					R.string.notification_ticker_new_version_avaliable,
					NotificationManager2.PRIORITY_DEFAULT,
					NotificationManager2.GROUP_RECOMMENDATION);
			newVersionNotification.setSubtitle(ResourceHelper.getString2(R.string.notification_new_version_avaliable));
		}
		return newVersionNotification;
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath() {
		return GuiModuleNavigationPath.moduleRootPage(ModuleType.SETTINGS);
	}

	@Override
	public int getPriority() {
		return 70;
	}

	@Override
	public long getCooldownMs() {
		// three days
		return 259200000L;
	}

	@Override
	public AppSetting<Long> getLastShown() {
		return AppSetting.notificationNewVersionLastClicked;
	}
	
	@Override
	public boolean isPersistent() {
		return true;
	}

}
