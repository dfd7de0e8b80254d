/*
 * Builds one minimum-priority recommendation notification for newly found threats on first request
 * and reuses it afterwards. Tapping it opens the unresolved threats page inside the antivirus
 * module. Its item priority is 20, which places it between the scan progress item at 10 and the
 * database outdated item at 30.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class ThreatsFoundNotification extends NotificationItem {

    private ProtectionFeature notification;

    @Override
    public ProtectionFeature getNotification() {
        if (notification == null) {
            notification = new ProtectionFeature(R.drawable.notification_icon_info,
                    R.string.notification_ticker_new_threats,
                    NotificationManager2.PRIORITY_MIN,
                    NotificationManager2.GROUP_RECOMMENDATION);
            notification.setSubtitle(ResourceHelper.getString(R.string.notification_threats_found));
        }
        return notification;
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        return GuiModuleNavigationPath.modulePage(NavigationHolder.ModuleType.ANTIVIR, AntivirusUnresolvedThreats.class);
    }

    @Override
    public int getPriority() {
        return 20;
    }
}
