package unnamed;

/**
 * Uses the current Wi-Fi network as the status of the feature tied to deviceAuditWifiActive; start
 * and stop do nothing.
 */
public class WifiNotifier extends Feature {

    public WifiNotifier() {
        super(AppSetting.deviceAuditWifiActive);
    }

    @Override
    public void startMonitoring() {}

    @Override
    public void stopMonitoring() {}

    @Override
    protected FeatureStatus computeStatus() {
        return NetworkUtils.getWifiNetwork();
    }

    @Override
    protected AnalyticsEvent getNotificationType() {
        return AnalyticsEvent.NOTIFICATION_DEVICE_WIFI;
    }
}
