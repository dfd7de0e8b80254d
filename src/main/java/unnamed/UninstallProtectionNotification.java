/*
 * A notification item that recommends uninstall protection. It builds its ProtectionFeature on the
 * first request and reuses it afterwards, reports priority 50 and opens the standalone uninstall
 * protection page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class UninstallProtectionNotification extends NotificationItem {
    ProtectionFeature notificationInfo;

    @Override
    public ProtectionFeature getNotification() {
        // Created lazily once per instance; later calls return the same object.
        if (notificationInfo == null) {
            notificationInfo = new ProtectionFeature(
                    R.drawable.notification_icon_info,
                    R.string.notification_ticker_turn_on_uninstall_protection,
                    R.string.notification_turn_on_uninstall_protection,
                    NotificationManager2.PRIORITY_DEFAULT,
                    NotificationManager2.GROUP_RECOMMENDATION);
        }
        return notificationInfo;
    }

    @Override
    public int getPriority() {
        return 50;
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        return GuiModuleNavigationPath.standalonePage(UninstallProtectionPage.class);
    }
}
