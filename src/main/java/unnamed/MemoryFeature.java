/*
 * Device-audit entry for internal storage. A DiskSpaceInfo status becomes either a free-space
 * label or a low-memory label, plus a two-line total and free description. refreshAudit opens the
 * internal storage settings.
 */
package unnamed;

import com.quanorix.ems2.R;

public class MemoryFeature extends DeviceAuditFeature {

    /**
     * Default constructor.
     */
    public MemoryFeature() {
        super(
                DeviceAuditFeatureType.MEMORY,
                R.id.memory,
                R.string.device_audit_memory,
                R.string.device_audit_memory_recommendation,
                R.string.device_audit_change_settings,
                R.drawable.device_audit_memory,
                R.drawable.device_audit_memory_warning,
                R.string.device_audit_memory_notification);
    }

    @Override
    public String getStatusText(FeatureStatus status) {
        String free = "";

        if (status instanceof DiskSpaceInfo) {
            DiskSpaceInfo diskSpaceInfo = (DiskSpaceInfo) status;

            // A problem status replaces the percentage with the low-memory text.
            if (diskSpaceInfo.isProblem()) {
                free = ResourceHelper.getString(R.string.device_audit_memory_low);
            } else {
                // The percentage is cast to int, which truncates: 37.9 becomes 37.
                free = String.format(ResourceHelper.getString(R.string.device_audit_memory_free), (int) diskSpaceInfo.getFreePercent());
            }
        }

        return free;
    }

    @Override
    public String getDescription(FeatureStatus status) {
        String description = null;

        if (status instanceof DiskSpaceInfo) {
            DiskSpaceInfo diskSpaceInfo = (DiskSpaceInfo) status;

            // FileSize supplies a value and a unit label for the first line's format. The newline
            // is appended to the format string itself, not passed as an argument.
            FileSize totalSize = new FileSize(diskSpaceInfo.getTotalBytes());

            description = String.format(
                    ResourceHelper.getString(R.string.device_audit_memory_total_memory) + "\n",
                    totalSize.getValue(),
                    totalSize.getUnitLabel());

            FileSize freeSize = new FileSize(diskSpaceInfo.getFreeBytes());

            // The second line takes the free value, its unit and the truncated percent, which is
            // passed as a String rather than an int.
            description += String.format(
                    ResourceHelper.getString(R.string.device_audit_memory_free_memory),
                    freeSize.getValue(),
                    freeSize.getUnitLabel(),
                    String.valueOf((int) diskSpaceInfo.getFreePercent()));
        }

        // Returns null when the status is not a DiskSpaceInfo, which includes null.
        return description;
    }

    @Override
    public void refreshAudit() {
        SettingsHelper.openInternalStorageSettings();
    }

}
