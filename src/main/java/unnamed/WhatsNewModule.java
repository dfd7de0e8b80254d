/*
 * Notification item for the what's-new page. It builds a default-priority recommendation
 * notification carrying the product name and a what's-new subtitle, and it opens the what's-new
 * page as a standalone page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class WhatsNewModule extends NotificationItem {

	@Override
	public ProtectionFeature getNotification() {
		ProtectionFeature notification = new ProtectionFeature(R.drawable.notification_icon_eset, 
				R.string.notification_ticker_whats_new, 
				NotificationManager2.PRIORITY_DEFAULT, 
				NotificationManager2.GROUP_RECOMMENDATION);
		notification.setProductName(ResourceHelper.getString2(R.string.full_product_name));
		notification.setSubtitle(ResourceHelper.getString2(R.string.notification_whats_new));
		return notification;
	}

	@Override
	public GuiModuleNavigationPath getNavigationPath() {
		return GuiModuleNavigationPath.standalonePage(WhatsNewPage.class);
	}

	@Override
	public int getPriority() {
		// Fixed priority; how it ranks depends on the values other items return.
		return 100;
	}

	@Override
	public boolean isPersistent() {
		return true;
	}
}
