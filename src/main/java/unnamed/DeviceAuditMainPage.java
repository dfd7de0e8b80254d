/*
 * Lists the device-audit features with toggles and opens a feature's detail page when one is
 * selected. applyItem paints one row from that feature's enabled flag and, when enabled, its
 * status.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

@ScreenInfo("DeviceAuditMain")
public class DeviceAuditMainPage extends AuditFeaturePage<DeviceAuditFeatureType> {

    public DeviceAuditMainPage() {
        super(ModuleAddress.DEVICE_AUDIT, R.string.menu_device_audit, R.layout.security_audit_device_audit, "help_security_audit_devicemonitoring", DeviceAuditFeatures.getInstance());
    }

    @Override
    protected void applyItemType(DeviceAuditFeatureType item) {
        navigateToWithArgs(DeviceAuditDetailPage.class, DeviceAuditDetailPage.createArguments(item));
    }

    @Override
    protected void applyItem(AuditItem item) {
        // The row is looked up by the item's getIconResId, the same key DeviceAuditFeatures uses
        // in findFeatureByViewId.
        ToggleMenuItem menuItem = getSelectionMask().getEnabledItem(item.getIconResId());

        Boolean isEnabled = item.isEnabled();

        menuItem.setEnabledChecked(isEnabled);

        // Status text and state are set only for enabled features; this method leaves a disabled
        // row's text and state untouched.
        if (isEnabled) {
            FeatureStatus status = item.getFeatureStatus();
            menuItem.setStatusText(item.getStatusText(status));
            // A problem status raises attention only while the row's toggle is checked.
            boolean isProblem = status.isProblem() && menuItem.isEnabledChecked();
            applyActionState(menuItem, isProblem ? MenuItem.MenuItemState.ATTENTION_REQUIRED : MenuItem.MenuItemState.NORMAL);
        }
    }

}
