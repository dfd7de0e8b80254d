package unnamed;

/**
 * The remote management modules are registered by RdmModuleInstaller, so this installer has nothing more to add.
 */
public class RemoteControlInstaller implements Module {
	@Override
	public void init() {
	}
}
