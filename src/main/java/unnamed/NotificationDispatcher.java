/*
 * Turns a numeric notification type into a notification object and enqueues it on the
 * NotificationManager2 singleton under that same type, also recording an analytics event for types
 * 5, 8 and 16. The constructor clears notifications of types 1 and 2 through register, which only
 * cancels.
 */
package unnamed;

@ClassFlags(value = 64)
public class NotificationDispatcher {

	public NotificationDispatcher() {
		register(1);
		register(2);
	}

	public void dispatch(int type, Object payload) {
		// Only types 2 and 5 read payload, casting it to String and ValidityState; the other types
		// ignore it.
		switch (type) {
			case 2:
				AntivirusNotification notification = new AntivirusNotification();
				notification.setContentText((String) payload);
				NotificationManager2.getInstance().enqueue(notification, type);
				break;

			case 1:
				NotificationManager2.getInstance().enqueue(new ScanProgressNotification(), type);
				break;

			case 3:
				NotificationManager2.getInstance().enqueue(new ThreatsFoundNotification(), type);
				break;

			case 8:
				NotificationManager2.getInstance().enqueue(new DatabaseOutdatedNotification(), type);
				AnalyticsTracker.trackEvent(AnalyticsEvent.NOTIFICATION_DB_OUT_OF_DATE);
				break;

			case 6:
				NotificationManager2.getInstance().enqueue(new VersionCheckController(), type);
				break;

			case 7:
				NotificationManager2.getInstance().enqueue(new NewVersionNotificationController(), type);
				break;

			case 13:
				NotificationManager2.getInstance().enqueue(new WhatsNewModule(), type);
				break;

			case 5:
				final ExpirationNotification expirationNotification = new ExpirationNotification();
				// The expiration notification receives the validity state before it is enqueued.
				expirationNotification.onNotificationEvent((ValidityState) payload);
				NotificationManager2.getInstance().enqueue(expirationNotification, type);
				AnalyticsTracker.trackEvent(AnalyticsEvent.NOTIFICATION_WILL_BE_EXPIRED);
				break;

			case 16:
				NotificationManager2.getInstance().enqueue(new PremiumExpiredNotification(), type);
				AnalyticsTracker.trackEvent(AnalyticsEvent.NOTIFICATION_PREMIUM_EXPIRED);
				break;

			case 14:
				NotificationManager2.getInstance().enqueue(new UninstallProtectionNotification(), type);
				break;

			case 15:
				NotificationManager2.getInstance().enqueue(new PasswordSetupNotification(), type);
				break;

			case 17:
				NotificationManager2.getInstance().enqueue(new NewVersionNotification(), type);
				break;

			case 18:
				NotificationManager2.getInstance().enqueue(new StatusNotification(), type);
				break;

			// Any unlisted type, 4 and 9 through 12 among them, is only logged and nothing is
			// enqueued.
			default:
				Logger.log(16, NotificationDispatcher.class, "${215}", type);
				break;
		}
	}

	public void dispatchNoData(int type) {
		dispatch(type, null);
	}

	/**
	 * Only cancels the current notification of this type.
	 */
	public void register(int type) {
		NotificationManager2.getInstance().cancelNotification(type);
	}
}
