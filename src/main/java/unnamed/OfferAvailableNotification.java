/*
 * Lazily builds and caches a disabled, low-priority recommendation notification for one offer id.
 * Its title and subtitle carry the offer description formatted with that id, and showing it
 * records an analytics event.
 */
package unnamed;

import com.quanorix.ems2.R;

public class OfferAvailableNotification extends NotificationItem {

	private ProtectionFeature notification;
	
	private int offerId;
	
	public OfferAvailableNotification(int offerId) {
		this.offerId = offerId;
	}
	
	@Override
	public ProtectionFeature getNotification() {
		// Built on the first request only, so later calls return the same object with the same
		// description.
		if (null == notification) {
			String description = ResourceHelper.getFormattedString(R.string.notification_offer_available_desc, offerId);
			notification = new ProtectionFeature(R.drawable.notification_icon_eset,
						R.string.notification_offer_available, 
						NotificationManager2.PRIORITY_LOW, 
						NotificationManager2.GROUP_RECOMMENDATION);
			notification.setProductName(ResourceHelper.getString2(R.string.notification_offer_available));
			notification.setTitle(description);
			notification.setSubtitle(description);
			// Disabled like the other offer notifications; onShown records the analytics event.
			notification.setEnabled(false);
		}
		return notification;
	}

	@Override
	public int getPriority() {
		// The priority is a fixed 0, whatever the offer.
		return 0;
	}

	@Override
	public void onShown() {
		// The base handling runs before the event is tracked.
		super.onShown();
		AnalyticsTracker.trackEvent(AnalyticsEvent.NEW_SPECIAL_OFFER_AVAILABLE);
	}

}
