package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;
import com.quanorix.ems2.core.EmsApplication;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Device audit: watches the audited device settings, answers their status to the audit pages,
 * counts the issues and notifies about each new one.
 */
public class DeviceAuditModule extends ModuleBase {
	/** Notification id of the device audit notification. */
	private static final int NOTIFICATION_ID = 19;

	private final Map<DeviceAuditFeatureType, Feature> features = new EnumMap<DeviceAuditFeatureType, Feature>(DeviceAuditFeatureType.class);
	private final Set<DeviceAuditFeatureType> problems = EnumSet.noneOf(DeviceAuditFeatureType.class);
	private ModuleChannel uiChannel;
	private RoamingStateListener roamingListener;

	public DeviceAuditModule() {
		setActiveSetting(AppSetting.securityAuditActiveDeviceAudit);
		features.put(DeviceAuditFeatureType.WIFI_CONNECTION, new WifiNotifier());
		features.put(DeviceAuditFeatureType.MEMORY, new DeviceMemoryNotifier());
		features.put(DeviceAuditFeatureType.DATA_ROAMING, new SettingFeature(AppSetting.deviceAuditDataRoamingActive, 3,
				CmdCode.DEVICE_AUDIT_DATA_ROAMING_SETTING_CHANGED, AnalyticsEvent.NOTIFICATION_DEVICE_DATA_ROAMING));
		features.put(DeviceAuditFeatureType.CELLULAR_ROAMING, new RoamingFeature());
		features.put(DeviceAuditFeatureType.UNKNOWN_SOURCES, new UnknownSourcesNotifier());
		features.put(DeviceAuditFeatureType.DEBUG_MODE, new SettingFeature(AppSetting.deviceAuditDebugModeActive, 2,
				CmdCode.DEVICE_AUDIT_DEBUG_MODE_SETTING_CHANGED, AnalyticsEvent.NOTIFICATION_DEVICE_DEBUG_MODE));
	}

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.DEVICE_AUDIT;
	}

	@Override
	protected LicenseManager.LicenseState requiredLicense() {
		return LicenseManager.LicenseState.PREMIUM;
	}

	@Override
	public void onActivated() {
		for (Feature feature : features.values()) {
			if (feature.isActive())
				feature.startMonitoring();
		}
		refreshIssues();
		super.onActivated();
	}

	@Override
	public void notifyStatusListeners() {
		for (Feature feature : features.values())
			feature.stopMonitoring();
		problems.clear();
		ModuleBus.sendCommandWithData(ModuleAddress.SECURITY_AUDIT, CmdCode.DEVICE_AUDIT_ISSUES_COUNT_CHANGED, 0);
		super.notifyStatusListeners();
	}

	@Override
	public void onCommand(ModuleChannel channel, CommandEvent cmd) {
		switch (cmd.getCmdCode()) {
		case UI_CHANNEL_INIT:
			uiChannel = channel;
			break;
		case UI_CHANNEL_CLOSE:
			uiChannel = null;
			break;
		case AUDIT_GET_FEATURE_ACTIVE:
			cmd.setResult(features.get(cmd.getPayload()).isActive());
			break;
		case AUDIT_ACTIVATE_FEATURE:
		case AUDIT_DEACTIVATE_FEATURE:
			Feature feature = features.get(cmd.getPayload());
			boolean active = cmd.getCmdCode() == CmdCode.AUDIT_ACTIVATE_FEATURE;
			feature.setActive(active);
			if (active && isRunning())
				feature.startMonitoring();
			else
				feature.stopMonitoring();
			refreshIssues();
			break;
		case AUDIT_GET_FEATURE_STATUS:
			cmd.setResult(features.get(cmd.getPayload()).getStatus());
			break;
		case DEVICE_AUDIT_GET_ISSUES_COUNT:
			cmd.setResult(isRunning() ? problems.size() : 0);
			break;
		case DEVICE_AUDIT_DEBUG_MODE_SETTING_CHANGED:
		case DEVICE_AUDIT_UNKNOWN_SOURCES_SETTING_CHANGED:
		case DEVICE_AUDIT_DATA_ROAMING_SETTING_CHANGED:
		case DEVICE_AUDIT_ROAMING_STATE_CHANGED:
		case DEVICE_AUDIT_CONNECTIVITY_CHANGED:
		case DEVICE_AUDIT_SIM_STATE_CHANGED:
		case BROADCAST_PERIODIC_REFRESH:
			if (isRunning())
				refreshIssues();
			break;
		default:
			break;
		}
		super.onCommand(channel, cmd);
	}

	/**
	 * Recounts the issues of the audited settings; a setting that has just become an issue is
	 * notified, and the pages and the security audit module hear of every change.
	 */
	private void refreshIssues() {
		Set<DeviceAuditFeatureType> found = EnumSet.noneOf(DeviceAuditFeatureType.class);
		for (Map.Entry<DeviceAuditFeatureType, Feature> entry : features.entrySet()) {
			FeatureStatus status = entry.getValue().isActive() ? entry.getValue().getStatus() : null;
			if (status != null && status.isProblem()) {
				found.add(entry.getKey());
				if (!problems.contains(entry.getKey()))
					notifyIssue(entry.getKey(), entry.getValue());
			}
		}
		if (!found.equals(problems)) {
			problems.clear();
			problems.addAll(found);
			ModuleBus.sendCommandWithData(ModuleAddress.SECURITY_AUDIT, CmdCode.DEVICE_AUDIT_ISSUES_COUNT_CHANGED, problems.size());
		}
		if (uiChannel != null && uiChannel.isActive())
			uiChannel.deliverReply(new ReplyEvent(ReplyCmdCode.DEVICE_AUDIT_STATUS_CHANGED));
		refreshStatus();
	}

	private void notifyIssue(DeviceAuditFeatureType type, Feature feature) {
		DeviceAuditNotification notification = new DeviceAuditNotification(NotificationManager2.PRIORITY_DEFAULT);
		notification.setAuditFeature(type);
		NotificationManager2.getInstance().enqueue(notification, NOTIFICATION_ID);
		AnalyticsTracker.trackEvent(feature.getNotificationType());
	}

	@Override
	protected ProtectionState computeStatus() {
		ProtectionState status = super.computeStatus();
		return status.isActive() && !problems.isEmpty() ? ProtectionState.ATTENTION_REQUIRED : status;
	}

	/**
	 * A device setting (data roaming: type 3, USB debugging: type 2 of SettingsHelper) that is a
	 * problem while it is on.
	 */
	private static class SettingFeature extends Feature {
		private final int settingType;
		private final CmdCode changeCmd;
		private final AnalyticsEvent notificationType;
		private ContentObserver observer;

		SettingFeature(AppSetting<Boolean> activeSetting, int settingType, CmdCode changeCmd, AnalyticsEvent notificationType) {
			super(activeSetting);
			this.settingType = settingType;
			this.changeCmd = changeCmd;
			this.notificationType = notificationType;
		}

		@Override
		public void startMonitoring() {
			if (observer == null)
				observer = SettingsHelper.registerSettingObserver(settingType, ModuleAddress.DEVICE_AUDIT, changeCmd);
		}

		@Override
		public void stopMonitoring() {
			SettingsHelper.unregisterSettingObserver(observer);
			observer = null;
		}

		@Override
		protected FeatureStatus computeStatus() {
			return new BooleanFeatureStatus(settingType == 3 ? SettingsHelper.isDataRoamingAllowed() : SettingsHelper.isAdbEnabled());
		}

		@Override
		protected AnalyticsEvent getNotificationType() {
			return notificationType;
		}
	}

	/**
	 * Whether the phone is roaming on a foreign network now.
	 */
	private class RoamingFeature extends Feature {
		RoamingFeature() {
			super(AppSetting.deviceAuditCellularRoamingActive);
		}

		@Override
		public void startMonitoring() {
			if (roamingListener == null) {
				roamingListener = new RoamingStateListener();
				roamingListener.startListening();
			}
		}

		@Override
		public void stopMonitoring() {
			if (roamingListener != null) {
				roamingListener.stopListening();
				roamingListener = null;
			}
		}

		@Override
		protected FeatureStatus computeStatus() {
			TelephonyManager tm = (TelephonyManager) ModuleRegistry.getModule(EmsApplication.class).getSystemService(Context.TELEPHONY_SERVICE);
			return new BooleanFeatureStatus(tm != null && tm.isNetworkRoaming());
		}

		@Override
		protected AnalyticsEvent getNotificationType() {
			return AnalyticsEvent.NOTIFICATION_DEVICE_CELLULAR_ROAMING;
		}
	}
}
