package unnamed;

/**
 * The antivirus modules are registered by SecondaryModuleRegistrar, so this installer has nothing more to add.
 */
public class AntivirusModuleInstaller implements Module {
	@Override
	public void init() {
	}
}
