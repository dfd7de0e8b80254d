/*
 * Lazily builds and caches a disabled, low-priority recommendation notification that invites the
 * user to receive offers.
 */
package unnamed;

import com.quanorix.ems2.R;

public class OfferReceiveNotification extends NotificationItem {

	private ProtectionFeature notification;
	
	@Override
	public ProtectionFeature getNotification() {
		// Created on the first call only; every later call returns the same instance.
		if (null == notification) {
			notification = new ProtectionFeature(
					R.drawable.notification_icon_eset,
					R.string.offer_receive_offers, 
					R.string.offer_receive_offers, 
					NotificationManager2.PRIORITY_LOW,
					NotificationManager2.GROUP_RECOMMENDATION);

			notification.setProductName(ResourceHelper.getString2(R.string.offer_protect_your_device));
			notification.setEnabled(false);	
		}
		
		return notification;
	}

	@Override
	public int getPriority() {
		return 0;
	}

}
