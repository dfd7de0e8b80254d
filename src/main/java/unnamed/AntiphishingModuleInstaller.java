package unnamed;

/**
 * The anti-phishing module belongs to the core set that CoreModulesInit registers, so this installer has nothing more to add.
 */
public class AntiphishingModuleInstaller implements Module {
	@Override
	public void init() {
	}
}
