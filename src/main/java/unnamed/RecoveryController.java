/*
 * Sets up a reduced runtime with its own dispatcher and a few singletons, loads the configuration,
 * and registers only the settings, password, customer care, device admin and uninstall modules.
 */
package unnamed;

public class RecoveryController implements Module {
  @Override
  public void init() {
    final CommandDispatcher dispatcher = new CommandDispatcher();
    ModuleRegistry.registerModule(CommandDispatcher.class, dispatcher);
    ModuleRegistry.registerModule(TaskScheduler.class, new TaskScheduler());
    ModuleRegistry.registerModule(ChannelManager.class, new ChannelManager());
    ModuleRegistry.registerModule(SettingsStore2.class, new SettingsStore2());
    ModuleRegistry.registerModule(CommandScheduler.class, new CommandScheduler());
    ModuleRegistry.registerModule(LicenseManager.class, new LicenseManager());

    final ConfigLoader configLoader = new ConfigLoader();
    // The loader is registered whatever load returns; if loading failed, its getSettings keeps
    // returning null.
    configLoader.load();

    ModuleRegistry.registerModule(ConfigLoader.class, configLoader);

    dispatcher.registerModule(new SettingsController());
    dispatcher.registerModule(new PasswordProtectionModule());
    dispatcher.registerModule(new CustomerCareModule());
    dispatcher.registerModule(new DeviceAdminModule());
    dispatcher.registerModule(new UninstallModule());

  }
}
