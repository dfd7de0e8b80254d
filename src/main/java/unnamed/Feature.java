package unnamed;

/**
 * A device setting watched by the device audit module; whether it is audited is kept in its
 * setting.
 */
public abstract class Feature {
	private final AppSetting<Boolean> activeSetting;

	protected Feature(AppSetting<Boolean> activeSetting) {
		this.activeSetting = activeSetting;
	}

	public boolean isActive() {
		return SettingsStore.getSetting(activeSetting);
	}

	public void setActive(boolean active) {
		SettingsStore.setSetting(activeSetting, active);
	}

	public FeatureStatus getStatus() {
		return computeStatus();
	}

	public abstract void startMonitoring();

	public abstract void stopMonitoring();

	protected abstract FeatureStatus computeStatus();

	protected abstract AnalyticsEvent getNotificationType();
}
