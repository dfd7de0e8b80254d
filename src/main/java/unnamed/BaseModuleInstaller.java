package unnamed;

/**
 * Always the first installer: the core module set (registry singletons, dispatchers, core
 * modules), then the modules every build has, and the crash handling init step.
 */
public class BaseModuleInstaller implements Module {
	@Override
	public void init() {
		new CoreModulesInit().init();
		new SettingsStatusInit().init();
		new DeviceAdminInit().init();
		new PushInit().init();
		new GoogleTagsInit().init();
		ModuleRegistry.getModule(ModuleInitializer.class).addInitStep(new CrashInitializer());
	}
}
