/*
 * Device-audit entry for developer debug mode. A boolean status is shown as turned on or off, and
 * refreshAudit opens the development settings. The entry is monitored unless
 * DeviceInfo.isKindleFire() returns true.
 */
package unnamed;

import com.quanorix.ems2.R;

public class DebugModeFeature2 extends DeviceAuditFeature {

    /**
     * Default constructor.
     */
    public DebugModeFeature2() {
        super(
                DeviceAuditFeatureType.DEBUG_MODE,
                R.id.debug_mode,
                R.string.device_audit_debug_mode,
                R.string.device_audit_debug_mode_recommendation,
                R.string.device_audit_change_settings,
                R.drawable.device_audit_debug_mode,
                R.drawable.device_audit_debug_mode_warning,
                R.string.device_audit_debug_mode_notification);
    }

    @Override
    public String getStatusText(FeatureStatus status) {
        if (status instanceof BooleanFeatureStatus) {
            if (((BooleanFeatureStatus) status).isEnabled()) {
                return ResourceHelper.getString(R.string.common_turned_on);
            } else {
                return ResourceHelper.getString(R.string.common_turned_off);
            }
        }

        // A status of another type, or null, produces an empty label.
        return "";
    }

    @Override
    public String getDescription(FeatureStatus status) {
        if (status instanceof BooleanFeatureStatus) {
            if (((BooleanFeatureStatus) status).isEnabled()) {
                return ResourceHelper.getString(R.string.common_turned_on);
            } else {
                return ResourceHelper.getString(R.string.common_turned_off);
            }
        }

        // The same case returns null here, matching the other boolean device-audit features.
        return null;
    }

    @Override
    public void refreshAudit() {
        SettingsHelper.openDevelopmentSettings();
    }

    @Override
    public boolean isMonitored() {
        return !DeviceInfo.isKindleFire();
    }

}
