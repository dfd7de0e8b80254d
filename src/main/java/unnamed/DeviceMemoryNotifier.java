/*
 * Reports data-partition total and free space as the status of the feature tied to
 * deviceAuditMemoryActive; start and stop do nothing.
 */
package unnamed;

public class DeviceMemoryNotifier extends Feature {

    public DeviceMemoryNotifier() {
        super(AppSetting.deviceAuditMemoryActive);
    }

    @Override
    protected FeatureStatus computeStatus() {
        return new DiskSpaceInfo(StorageUtils.getDataTotalSize(), StorageUtils.getDataFreeSpace());
    }

    @Override
    public void startMonitoring() {}

    @Override
    public void stopMonitoring() {}

    @Override
    protected AnalyticsEvent getNotificationType() {
        return AnalyticsEvent.NOTIFICATION_DEVICE_MEMORY;
    }
}
