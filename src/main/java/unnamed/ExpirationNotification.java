/*
 * Builds and updates a persistent license-expiry notification. getNotification creates the
 * ProtectionFeature once and reuses it. onNotificationEvent rewrites its title, subtitle and
 * priority for the expired and expiring-soon states, choosing trial or premium wording. Tapping it
 * leads to the promotion screen when special offers are enabled, otherwise to the activation mode
 * page. Its last-shown time is kept in the expire-soon last-clicked setting.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class ExpirationNotification extends NotificationItem {
	private ProtectionFeature notification;

	@Override
	public ProtectionFeature getNotification() {
		// Created on first use and cached, so every later setter acts on the same instance.
		if (notification == null) {
			notification = new ProtectionFeature(R.drawable.notification_icon_info, R.string.full_product_name,
					NotificationManager2.PRIORITY_DEFAULT, NotificationManager2.GROUP_RECOMMENDATION);
		}
		return notification;
	}

	public void onNotificationEvent(ValidityState state) {
		switch (state) {
			case EXPIRED:
				boolean isTrial = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM).isTrial();
				getNotification().setTitle(
						ResourceHelper.getString2(isTrial ? R.string.notification_ticker_trial_expired
								: R.string.notification_ticker_premium_expired));
				getNotification().setSubtitle(
						ResourceHelper.getString2(isTrial ? R.string.status_trial_expired : R.string.status_premium_expired));
				// An expired license drops the notification to low priority, while expiring-soon
				// puts it back to the default priority.
				getNotification().setPriority(NotificationManager2.PRIORITY_LOW);
				break;
			case EXPIRE_SOON:
				isTrial = LicenseState.isSubscriptionValid();
				getNotification().setTitle(
						ResourceHelper.getString2(isTrial ? R.string.notification_ticker_trial_expiring_soon
								: R.string.notification_ticker_premium_expiring_soon));
				getNotification().setSubtitle(
						ResourceHelper.getString2(isTrial ? R.string.status_trial_will_expire_soon
								: R.string.status_premium_will_expire_soon));
				getNotification().setPriority(NotificationManager2.PRIORITY_DEFAULT);
				break;
			// Any other state returns without touching the notification, leaving whatever text and
			// priority it last had.
			default:
				return;
		}
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath() {
		Class<? extends BasePage> pageClass = ProductConfigs.getProductConfig().specialOffersEnabled
				? PromotionScreen.class : ActivationModePage.class;
		return GuiModuleNavigationPath.standalonePage(pageClass);
	}

	@Override
	public int getPriority() {
		return 60;
	}

	@Override
	public long getCooldownMs() {
		// 1000 × 60 × 60 × 24 × 2 = 172,800,000 ms.
		return 1000L * 60 * 60 * 24 * 2; // Two days
	}

	@Override
	public AppSetting<Long> getLastShown() {
		return AppSetting.notificationExpireSoonLastClicked;
	}

	@Override
	public boolean isPersistent() {
		return true;
	}
}
