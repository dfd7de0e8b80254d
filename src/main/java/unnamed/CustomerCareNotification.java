/*
 * Supplies the urgent, persistent customer-care support-request notification, ranked with priority
 * 110.
 */
package unnamed;

import com.quanorix.ems2.R;

public class CustomerCareNotification extends NotificationItem {
  private ProtectionFeature notification;

  @Override
  public ProtectionFeature getNotification() {
    // Built on the first call and cached, so every later call returns the same ProtectionFeature
    // with its subtitle already set.
    if (this.notification == null) {
      this.notification =
          new ProtectionFeature(R.drawable.notification_icon_info_circle, R.string.notification_ticker_customer_care_support_request, NotificationManager2.PRIORITY_URGENT, NotificationManager2.GROUP_PROGRESS);
      this.notification.setSubtitle(ResourceHelper.getString(R.string.notification_customer_care_support_request));
    }
    return this.notification;
  }

  @Override
  public int getPriority() {
    return 110;
  }

  @Override
  public boolean isPersistent() {
    return true;
  }
}
