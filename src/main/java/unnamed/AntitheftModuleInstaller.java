package unnamed;

/**
 * The anti-theft modules are registered by MainModuleRegistrar, so this installer has nothing more to add.
 */
public class AntitheftModuleInstaller implements Module {
	@Override
	public void init() {
	}
}
