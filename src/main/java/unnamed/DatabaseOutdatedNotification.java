/*
 * Builds one low-priority recommendation notification on first request, with ticker and subtitle
 * text, and reuses it afterwards. Its item priority is 30. Tapping it opens AntivirusMainPage as a
 * standalone page with the arguments from AntivirusMainPage.getSelectionMask, so the page requests
 * a database update when it attaches.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class DatabaseOutdatedNotification extends NotificationItem {

    private ProtectionFeature notification;

    @Override
    public ProtectionFeature getNotification() {
        if (notification == null) {
            notification = new ProtectionFeature(R.drawable.notification_icon_info,
                    R.string.notification_ticker_database_out_of_date,
                    NotificationManager2.PRIORITY_LOW,
                    NotificationManager2.GROUP_RECOMMENDATION);

            notification.setSubtitle(ResourceHelper.getString(R.string.notification_database_out_of_date));
        }
        return notification;
    }

    @Override
    public int getPriority() {
        return 30;
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        return GuiModuleNavigationPath.standalonePage(AntivirusMainPage.class, AntivirusMainPage.getSelectionMask());
    }
}
