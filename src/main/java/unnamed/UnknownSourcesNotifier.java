package unnamed;

import android.database.ContentObserver;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Reports whether installing non-market apps is allowed, as a boolean status for the feature tied
 * to deviceAuditUnknownSourcesActive. While monitoring, a settings observer sends
 * DEVICE_AUDIT_UNKNOWN_SOURCES_SETTING_CHANGED to the device audit module.
 */
public class UnknownSourcesNotifier extends Feature {

    private ContentObserver observer;

    public UnknownSourcesNotifier() {
        super(AppSetting.deviceAuditUnknownSourcesActive);
    }

    @Override
    protected FeatureStatus computeStatus() {
        return new BooleanFeatureStatus(SettingsHelper.isInstallNonMarketAppsEnabled());
    }

    @Override
    public void startMonitoring() {
        observer = SettingsHelper.registerSettingObserver(
                1, ModuleAddress.DEVICE_AUDIT, CmdCode.DEVICE_AUDIT_UNKNOWN_SOURCES_SETTING_CHANGED);
    }

    @Override
    public void stopMonitoring() {
        // Stopping without a start, or twice, does nothing; clearing the field lets a new start
        // register again.
        if (observer != null) {
            SettingsHelper.unregisterSettingObserver(observer);
            observer = null;
        }
    }

    @Override
    protected AnalyticsEvent getNotificationType() {
        return AnalyticsEvent.NOTIFICATION_DEVICE_UNKNOWN_SOURCES;
    }
}
