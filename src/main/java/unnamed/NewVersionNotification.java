/*
 * Describes the notification that offers a newer app version: its icon, ticker and subtitle, a
 * target of the settings module root page, priority 70, a three-day cooldown tracked through a
 * last-clicked setting, and persistence.
 */
package unnamed;

import android.text.format.DateUtils;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class NewVersionNotification extends NotificationItem {

	private ProtectionFeature notification;

	@Override
	public ProtectionFeature getNotification() {
		// Built on first request and then reused, so the subtitle string is resolved only once.
		if (notification == null) {
			notification = new ProtectionFeature(R.drawable.notification_icon_info, R.string.notification_ticker_new_version_avaliable,
					NotificationManager2.PRIORITY_DEFAULT, NotificationManager2.GROUP_RECOMMENDATION);
			notification.setSubtitle(ResourceHelper.getString2(R.string.notification_new_version_avaliable_please_download));
		}
		return notification;
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath() {
		return GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.SETTINGS);
	}

	@Override
	public int getPriority() {
		return 70;
	}

	@Override
	public long getCooldownMs() {
		// 3 × 86,400,000 ms = 259,200,000 ms, which is three days.
		return DateUtils.DAY_IN_MILLIS * 3L;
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
