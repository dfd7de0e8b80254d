/*
 * Sets the locale from the stored application language at pipeline init and on reload. It also
 * switches to and saves a new language on request, and reports the current language code.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class LocalizationModule extends ModuleBase2
{
  @Override
  public ModuleAddress getAddress()
  {
    return ModuleAddress.LOCALIZATION;
  }

  @Override
  protected void onPipelineInit()
  {
    // The locale is applied before the base class pipeline init runs.
    applyStoredLanguage();
    super.onPipelineInit();
  }

  private void applyStoredLanguage()
  {
    ResourceHelper.setLocale((String)SettingsStore.getSetting(AppSetting.applicationLanguage));
  }

  @Override
  public void onCommand(ModuleChannel paramModuleChannel, CommandEvent paramCommand)
  {
    switch (paramCommand.getCmdCode())
    {
    case LOCALIZATION_RELOAD_LANGUAGE:
      applyStoredLanguage();
      break;
    case LOCALIZATION_SWITCH_LANGUAGE:
    {
      String str1 = (String)paramCommand.getPayload();
      ResourceHelper.setLocale(str1);
      // The saved value is what reload and pipeline init apply later.
      SettingsStore.setSetting(AppSetting.applicationLanguage, str1);
      break;
    }
    case LOCALIZATION_GET_CURRENT_LANGUAGE_CODE:
    {
      String str2 = (String)SettingsStore.getSetting(AppSetting.applicationLanguage);
      // An empty stored value falls back to the device language for this reply only; nothing is
      // saved.
      if (StringUtils.isEmpty(str2))
        str2 = DeviceInfo.getLanguage2();
      paramCommand.setResult(str2);
      break;
    }
    default:
      break;
    }
    super.onCommand(paramModuleChannel, paramCommand);
  }
}
