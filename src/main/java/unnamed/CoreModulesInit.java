/*
 * Builds the full runtime. It registers the shared singletons in ModuleRegistry, queues
 * native-library and utility init steps on the ModuleInitializer, and registers command modules on
 * the one CommandDispatcher created here. It then attaches broadcast listeners and binds
 * remote-command codes to their handling modules on the RdmDispatcher. The singletons must be
 * registered before the later getModule calls for BroadcastDispatcher and RdmDispatcher, which
 * read back the instances created at the top.
 */
package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;

public class CoreModulesInit implements Module {

  @Override
  public void init() {
    // Kept in a local so that the modules below go to the same instance that is registered.
    final CommandDispatcher cmdDispatcher = new CommandDispatcher();
    ModuleRegistry.registerModule(CommandDispatcher.class, cmdDispatcher);
    ModuleRegistry.registerModule(ChannelManager.class, new ChannelManager());
    ModuleRegistry.registerModule(SettingsStore2.class, new SettingsStore2());
    ModuleRegistry.registerModule(TaskScheduler.class, new TaskScheduler());
    ModuleRegistry.registerModule(NotificationDispatcher.class, new NotificationDispatcher());
    ModuleRegistry.registerModule(BroadcastDispatcher.class, new BroadcastDispatcher());
    ModuleRegistry.registerModule(CommandScheduler.class, new CommandScheduler());
    ModuleRegistry.registerModule(LicenseManager.class, new LicenseManager());
    ModuleRegistry.registerModule(LogChannels.class, new LogChannels());
    ModuleRegistry.registerModule(RdmDispatcher.class, new RdmDispatcher());
    ModuleRegistry.registerModule(ScreenWakeLock.class, new ScreenWakeLock());

    // ModuleInitializer is not created here, so it must already be in the registry; addInitStep
    // returns an object that takes further steps, which lets the steps chain in this order.
    ModuleRegistry.getModule(ModuleInitializer.class)
      .addInitStep(new CoreInitializer())
      .addInitStep(new NativeLibraryInitializer(0))
      .addInitStep(new NativeLibraryInitializer(27))
      .addInitStep(new NativeLibraryInitializer(32))
      .addInitStep(new NativeLibraryInitializer(25))
      .addInitStep(new NativeLibraryInitializer(26))
      .addInitStep(new NativeLibraryInitializer(7))
      .addInitStep(new UtilsInitializer());


    // register core modules
    cmdDispatcher.registerModule(new SettingsController());
    cmdDispatcher.registerModule(new ActivationMessage());
    cmdDispatcher.registerModule(new LicenseActivationModule());
    cmdDispatcher.registerModule(new GlobalStatusModule());
    cmdDispatcher.registerModule(new ContactsModule());
    cmdDispatcher.registerModule(new DebugModule());
    cmdDispatcher.registerModule(new LocalizationModule());
    cmdDispatcher.registerModule(new PasswordProtectionModule());
    cmdDispatcher.registerModule(new UninstallModule());
    cmdDispatcher.registerModule(new CustomerCareModule());
    cmdDispatcher.registerModule(new InstalledAppsModule());
    cmdDispatcher.registerModule(new AntiphishingModule());
    cmdDispatcher.registerModule(new LicenseTypeModule());
    cmdDispatcher.registerModule(new SecurityProductsController());
    cmdDispatcher.registerModule(new PremiumExpirationController());
    cmdDispatcher.registerModule(new PackageMonitorModule());
    cmdDispatcher.registerModule(new WhatsNewController());
    
    // Held in a local because the same instance is also subscribed to the import-settings event
    // further down.
    final StandardImportExportModule importExportModule = new StandardImportExportModule();
    cmdDispatcher.registerModule(importExportModule);

    // register broadcast receivers
    final BroadcastDispatcher broadcastDispatcher = ModuleRegistry.getModule(BroadcastDispatcher.class);
    broadcastDispatcher.addListener(new ScreenStateReceiver());
    broadcastDispatcher.addListener(new ConnectivityChangeListener());
    broadcastDispatcher.addListener(new SchedulerWakeUpReceiver());
    broadcastDispatcher.addListener(new TimeChangeReceiver());
    broadcastDispatcher.addListener(new PowerStateReceiver());
    broadcastDispatcher.addListener(new NotificationDeleteReceiver());


    final RdmDispatcher rdmDispatcher = ModuleRegistry.getModule(RdmDispatcher.class);
    // The import/export module receives IMPORT_SETTINGS_FILE events in addition to its commands.
    rdmDispatcher.addEventListener(importExportModule, RdmEventType.IMPORT_SETTINGS_FILE);

    // The value registerModule returns is passed as the handler, so each module is both a
    // dispatcher module and the handler for the listed codes; one handler can take several codes.
    rdmDispatcher.registerHandler(cmdDispatcher.registerModule(new DeviceLocationModule()),
      RdmCmdCode.AT_GET_LOCATION_ASYNC,
      RdmCmdCode.AT_CANCEL_LOCATION_REQUEST,
      RdmCmdCode.AT_START_TRACKING,
      RdmCmdCode.AT_STOP_TRACKING,
      RdmCmdCode.AT_GET_BEST_CACHED_LOCATION);

    rdmDispatcher.registerHandler(cmdDispatcher.registerModule(new ActivityRecognitionModule()),
      RdmCmdCode.ACTIVITY_RECOGNITION_START,
      RdmCmdCode.ACTIVITY_RECOGNITION_STOP,
      RdmCmdCode.ACTIVITY_RECOGNITION_GET_LAST);

    rdmDispatcher.registerHandler(cmdDispatcher.registerModule(new DeviceLockModule()),
      RdmCmdCode.DEVICE_LOCK_LOCK,
      RdmCmdCode.DEVICE_LOCK_UNLOCK);

    rdmDispatcher.registerHandler(cmdDispatcher.registerModule(new DeviceWiper()),
      RdmCmdCode.DEVICE_WIPE);

    rdmDispatcher.registerHandler(cmdDispatcher.registerModule(new SirenController()),
      RdmCmdCode.AT_SIREN,
      RdmCmdCode.SMS_SIREN);
  }
}
