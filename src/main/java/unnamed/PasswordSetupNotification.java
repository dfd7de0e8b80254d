/*
 * Notification item recommending that a password be set up, which leads to the password settings
 * page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class PasswordSetupNotification extends NotificationItem {

    ProtectionFeature notification;

    @Override
    public ProtectionFeature getNotification() {
        // Built on first request and reused, so every call returns the same ProtectionFeature.
        if (notification == null) {
            notification = new ProtectionFeature(R.drawable.notification_icon_info, R.string.notification_ticker_setup_password_antitheft,
                    R.string.notification_setup_password, NotificationManager2.PRIORITY_DEFAULT,
                    NotificationManager2.GROUP_RECOMMENDATION);
        }

        return notification;
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        return GuiModuleNavigationPath.standalonePage(PasswordSettingsPage.class);
    }

    @Override
    public int getPriority() {
        // Lower values sort first in the manager's queue, so 40 is ahead of StatusNotification at
        // Integer.MAX_VALUE and behind any item with a smaller value.
        return 40;
    }
}
