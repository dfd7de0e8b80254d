/*
 * Device-audit entry for installs from unknown sources. A boolean status is shown as allowed or
 * not allowed, and refreshAudit opens the application settings screen.
 */
package unnamed;

import com.quanorix.ems2.R;

public class UnknownSourcesFeature extends DeviceAuditFeature {

    /**
     * Default constructor.
     */
    public UnknownSourcesFeature() {
        super(
                DeviceAuditFeatureType.UNKNOWN_SOURCES,
                R.id.unknown_sources,
                R.string.device_audit_unknown_sources,
                R.string.device_audit_unknown_sources_recommendation,
                R.string.device_audit_change_settings,
                R.drawable.device_audit_unknown_sources,
                R.drawable.device_audit_unknown_sources_warning,
                R.string.device_audit_unknown_sources_notification);
    }

    @Override
    public String getStatusText(FeatureStatus status) {
        if (status instanceof BooleanFeatureStatus) {
            if (((BooleanFeatureStatus) status).isEnabled()) {
                return ResourceHelper.getString(R.string.common_allowed);
            } else {
                return ResourceHelper.getString(R.string.common_not_allowed);
            }
        }

        // A status of another type, or null, gives an empty label, as in the other boolean
        // features.
        return "";
    }

    @Override
    public String getDescription(FeatureStatus status) {
        if (status instanceof BooleanFeatureStatus) {
            if (((BooleanFeatureStatus) status).isEnabled()) {
                return ResourceHelper.getString(R.string.common_allowed);
            } else {
                return ResourceHelper.getString(R.string.common_not_allowed);
            }
        }

        // The same case returns null for the description.
        return null;
    }

    @Override
    public void refreshAudit() {
        SettingsHelper.openApplicationSettings();
    }
}
