/*
 * Persistent recommendation notification for device audit, ordered by the module id given at
 * construction. setAuditFeature rewrites the shared title and subtitle, using the chosen feature's
 * text or a generic text for null. It remembers the feature only when its UI entry exists, then
 * calls update to publish. getNavigationPath rebuilds the screen stack from the security audit
 * main page down to that feature's detail page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.controllers.NavigationStack;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

@ScreenInfo("DeviceAuditNotification")
public class DeviceAuditNotification extends NotificationItem {

    private ProtectionFeature notificationInfo = new ProtectionFeature(
            R.drawable.notification_icon_info,
            R.string.device_audit_common_notification,
            NotificationManager2.PRIORITY_DEFAULT,
            NotificationManager2.GROUP_RECOMMENDATION);
    private int moduleId;
    private DeviceAuditFeatureType selectedFeature;
    private final DeviceAuditFeatures features = DeviceAuditFeatures.getInstance();

    public DeviceAuditNotification(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public ProtectionFeature getNotification() {
        return notificationInfo;
    }

    public void setAuditFeature(DeviceAuditFeatureType feature) {
        // Cleared first so that a failed lookup leaves no stale feature behind for
        // getNavigationPath.
        selectedFeature = null;

        if (feature == null) {
            showNotification(ResourceHelper.getString(R.string.device_audit_common_notification));
        } else {
            DeviceAuditFeature uiFeature = features.findFeature(feature);

            // When the lookup fails, the error is logged and the title and subtitle keep their
            // previous text.
            if (uiFeature == null) {
                Logger.log(
                        16,
                        DeviceAuditNotification.class,
                        new Object[]{" setDeviceAuditFeature() ",
                                "Device audt feature UI entity not found for feature: ",
                                feature});
            } else {
                selectedFeature = feature;
                showNotification(ResourceHelper.getString(uiFeature.getNotificationRes()));
            }
        }

        Logger.log(4, DeviceAuditNotification.class, new Object[]{"setDeviceAuditFeature: ", feature});

        // Runs in every branch, including after a failed lookup.
        update();
    }

    private void showNotification(String text) {
        // Title and subtitle always carry the same text.
        notificationInfo.setTitle(text);
        notificationInfo.setSubtitle(text);
    }

    @Override
    public GuiModuleNavigationPath getNavigationPath() {
        NavigationStack navigationStack = new NavigationStack();

        navigationStack.add(SecurityAuditMainPage.class, null);
        navigationStack.add(DeviceAuditMainPage.class, null);

        // With no feature selected, the stack ends at the device audit main page.
        if (selectedFeature != null) {
            navigationStack.add(DeviceAuditDetailPage.class,
                    PageFragment.buildControllerBundle(DeviceAuditDetailPage.createArguments(selectedFeature)));

            return new GuiModuleNavigationPath(NavigationHolder.ModuleType.UNDEFINED, navigationStack);
        }

        return new GuiModuleNavigationPath(NavigationHolder.ModuleType.UNDEFINED, navigationStack);
    }

    @Override
    public int getPriority() {
        // The priority is the module id itself.
        return moduleId;
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
