/*
 * Device-audit entry for cellular roaming. A boolean status is shown as active or inactive,
 * refreshAudit opens the network operator settings, and the entry is monitored only where
 * TelephonyUtils reports cellular roaming as available. The eight-argument constructor lets
 * DataRoamingFeature2 reuse this text logic with its own type and resources.
 */
package unnamed;

import com.quanorix.ems2.R;

public class CellularRoamingFeature2 extends DeviceAuditFeature {

    /**
     * Child class constructor.
     */
    public CellularRoamingFeature2(DeviceAuditFeatureType itemType, int viewId, int titleRes, int descriptionRes, int actionRes, int iconRes, int warningIconRes, int notificationRes) {
        super(itemType, viewId, titleRes, descriptionRes, actionRes, iconRes, warningIconRes, notificationRes);
    }

    /**
     * Default constructor.
     */
    public CellularRoamingFeature2() {
        this(
                DeviceAuditFeatureType.CELLULAR_ROAMING,
                R.id.cellular_roaming,
                R.string.device_audit_cellular_roaming,
                R.string.device_audit_cellular_roaming_recommendation,
                R.string.device_audit_change_settings,
                R.drawable.device_audit_cellular_roaming,
                R.drawable.device_audit_cellular_roaming_warning,
                R.string.device_audit_cellular_roaming_notification);
    }

    @Override
    public String getStatusText(FeatureStatus status) {
        // A status of another type, or null, gives an empty label, so the row shows no status
        // text.
        if (status instanceof BooleanFeatureStatus) {
            if (((BooleanFeatureStatus) status).isEnabled()) {
                return ResourceHelper.getString(R.string.common_active);
            } else {
                return ResourceHelper.getString(R.string.common_inactive);
            }
        }

        return "";
    }

    @Override
    public String getDescription(FeatureStatus status) {
        if (status instanceof BooleanFeatureStatus) {
            if (((BooleanFeatureStatus) status).isEnabled()) {
                return ResourceHelper.getString(R.string.common_active);
            } else {
                return ResourceHelper.getString(R.string.common_inactive);
            }
        }

        // Unlike getStatusText, an unrecognized or null status yields null here rather than an
        // empty string.
        return null;
    }

    @Override
    public void refreshAudit() {
        SettingsHelper.openNetworkOperatorSettings();
    }

    @Override
    public boolean isMonitored() {
        return TelephonyUtils.isCellularRoamingAvailable();
    }

}
