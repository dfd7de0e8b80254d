/*
 * Callback that receives a changed setting's key and the settings command behind it.
 */
package unnamed;

public abstract interface ModuleEventListener
{
  public abstract void onSettingChanged(AppSetting<?> paramSettingKey, SettingsCommand<?> paramSettingRequest);
}
