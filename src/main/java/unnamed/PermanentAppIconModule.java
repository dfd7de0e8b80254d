package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

/**
 * Keeps the permanent status notification (the permanent app icon) shown or hidden as the user's
 * setting says.
 */
public class PermanentAppIconModule extends ModuleBase2 {

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.PERMANENT_APP_ICON;
	}

	@Override
	protected void onPipelineInit() {
		super.onPipelineInit();
		showIcon(SettingsStore.getSetting(AppSetting.permanentIconEnabled));
	}

	@Override
	public void onCommand(ModuleChannel sender, CommandEvent cmd) {
		switch (cmd.getCmdCode()) {
			case PERMANENT_APP_ICON_IS_ENABLED:
				cmd.setResult(SettingsStore.getSetting(AppSetting.permanentIconEnabled));
				break;
			case PERMANENT_APP_ICON_ENABLE:
				boolean enabled = Boolean.TRUE.equals(cmd.getPayload());
				SettingsStore.setSetting(AppSetting.permanentIconEnabled, enabled);
				showIcon(enabled);
				break;
			default:
				break;
		}
		super.onCommand(sender, cmd);
	}

	/**
	 * Type 18 of the notification dispatcher is the status notification.
	 */
	private void showIcon(boolean enabled) {
		if (enabled) {
			ModuleRegistry.getModule(NotificationDispatcher.class).dispatchNoData(18);
		} else {
			ModuleRegistry.getModule(NotificationDispatcher.class).register(18);
		}
	}
}
