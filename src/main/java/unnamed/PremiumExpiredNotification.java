/*
 * Non-persistent, low-priority notification for an expired premium license. Its text is fixed when
 * getNotification first builds it: the title always uses the premium-expired ticker, while the
 * subtitle picks trial or premium wording from the license info at that moment. Tapping it follows
 * ModuleNavigation's path.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class PremiumExpiredNotification extends NotificationItem {
	private ProtectionFeature notification;

	@Override
	public ProtectionFeature getNotification() {
		if (notification == null) {
			notification = new ProtectionFeature(R.drawable.notification_icon_info, R.string.full_product_name,
					NotificationManager2.PRIORITY_LOW, NotificationManager2.GROUP_RECOMMENDATION);
			notification.setTitle(ResourceHelper.getString2(R.string.notification_ticker_premium_expired));
			boolean isTrial = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).isTrial();
			notification.setSubtitle(ResourceHelper.getString2(isTrial ? R.string.status_trial_expired : R.string.status_premium_expired));
		}
		return notification;
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath() {
		return ModuleNavigation.getNavigationPath();
	}

	@Override
	public int getPriority() {
		return 60;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}
}
