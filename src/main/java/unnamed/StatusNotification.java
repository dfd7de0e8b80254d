/*
 * Notification item for the app's protection status, which leads to the main module's root page.
 * Its message depends on the build type and the license, and its priority on the SDK level. Both
 * are fixed on first use because the feature is cached.
 */
package unnamed;

import android.os.Build;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;

public class StatusNotification extends NotificationItem {
    ProtectionFeature notification;

    @Override
    public ProtectionFeature getNotification() {
        if (notification == null) {
            int message;
            if (ProductConfigs.getProductConfig().freemium) {
                // In freemium builds, a FREE license shows the free-version text and any other
                // license the protected text; other builds always show maximum protection.
                message = LicenseManager.LicenseState.FREE.equals(LicenseState.getLicenseType()) ?
                        R.string.status_free_version :
                        R.string.status_you_are_protected;
            } else {
                message = R.string.status_maximum_protection;
            }
            // URGENT (-2) on KitKat Watch and later, HIGH (-1) otherwise; this is the
            // notification's own priority, not its place in the queue.
            int priority = FileUtils.isSdkAtLeast(Build.VERSION_CODES.KITKAT_WATCH)
                    ? NotificationManager2.PRIORITY_URGENT : NotificationManager2.PRIORITY_HIGH;
            notification = new ProtectionFeature(R.drawable.notification_icon_eset,
                    R.string.full_product_name,
                    message,
                    priority, NotificationManager2.GROUP_SERVICE);
        }

        return notification;
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        return GuiModuleNavigationPath.moduleRootPage(NavigationHolder.ModuleType.MAIN);
    }

    @Override
    public int getPriority() {
        // Integer.MAX_VALUE puts it last in the queue, so it is shown only when no other item is
        // queued.
        return Integer.MAX_VALUE;
    }
}
