/*
 * Base class for device-audit entries. Enabling, disabling, and reading a feature's active flag
 * and status are all synchronous commands to the device-audit module, keyed by the item's type.
 * Subclasses supply the text, the description and the settings action.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public abstract class DeviceAuditFeature extends AuditItemBase<DeviceAuditFeatureType> {

    private final int notificationRes;

    protected DeviceAuditFeature(DeviceAuditFeatureType type, int viewId, int titleRes, int descriptionRes, int actionRes, int iconRes, int warningIconRes, int notificationRes) {
        super(type, viewId, titleRes, descriptionRes, actionRes, iconRes, warningIconRes);
        this.notificationRes = notificationRes;
    }

    public int getNotificationRes() {
        return notificationRes;
    }

    @Override
    public boolean isEnabled() {
        Boolean isEnabled = (Boolean) ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_AUDIT, CmdCode.AUDIT_GET_FEATURE_ACTIVE, itemType).getResult();

        // A missing result counts as disabled, so a null reply gives false instead of an unboxing
        // error.
        return isEnabled != null ? isEnabled.booleanValue() : false;
    }

    @Override
    public void setEnabled(boolean active) {
        ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_AUDIT, active ? CmdCode.AUDIT_ACTIVATE_FEATURE : CmdCode.AUDIT_DEACTIVATE_FEATURE, itemType);
    }

    @Override
    public FeatureStatus getFeatureStatus() {
        // The result may be null; the subclasses shown treat a null or non-matching status through
        // their instanceof checks.
        return (FeatureStatus) ModuleBus.sendCommandWithData(ModuleAddress.DEVICE_AUDIT, CmdCode.AUDIT_GET_FEATURE_STATUS, itemType).getResult();
    }

    /**
     * Does nothing by default; subclasses override it to open the relevant settings screen.
     */
    @Override
    public void refreshAudit() {

    }

    public abstract String getDescription(FeatureStatus status);
}
