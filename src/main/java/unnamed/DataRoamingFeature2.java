/*
 * Data-roaming variant of the cellular roaming entry. It reuses the inherited active/inactive text
 * but supplies its own type, resources, availability check and settings screen.
 */
package unnamed;

import com.quanorix.ems2.R;

public class DataRoamingFeature2 extends CellularRoamingFeature2 {

    public DataRoamingFeature2() {
        super(
                DeviceAuditFeatureType.DATA_ROAMING,
                R.id.data_roaming,
                R.string.device_audit_data_roaming,
                R.string.device_audit_data_roaming_recommendation,
                R.string.device_audit_change_settings,
                R.drawable.device_audit_data_roaming,
                R.drawable.device_audit_data_roaming_warning,
                R.string.device_audit_data_roaming_notification);
    }

    @Override
    public boolean isMonitored() {
        return TelephonyUtils.isDataRoamingAvailable();
    }

    @Override
    public void refreshAudit() {
        SettingsHelper.openDataRoamingSettings();
    }
}
