/*
 * Registers a ModuleEventListener for changes to one setting key.
 */
package unnamed;

public abstract interface SettingsComponent
{
  public abstract void registerListener(AppSetting<?> paramSettingKey, ModuleEventListener paramModuleEventListener);
}
