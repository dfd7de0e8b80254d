package unnamed;

/**
 * Makes the update server that the configuration names the virus database update server, unless
 * one was chosen already.
 */
public class UpdateServerInstaller implements Module {
	@Override
	public void init() {
		if (!Boolean.TRUE.equals(ModuleBus.sendCommand(SettingsCommand.isSetting(AppSetting.antivirusDbUpdateServer)).getResult())) {
			SettingsStore.setSetting(AppSetting.antivirusDbUpdateServer, ProductConfigs.getProductConfig().updateServerUrl);
		}
	}
}
