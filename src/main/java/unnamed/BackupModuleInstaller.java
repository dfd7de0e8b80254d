package unnamed;

/**
 * Settings backup (export and import) belongs to the core set that CoreModulesInit registers, so
 * this installer has nothing more to add.
 */
public class BackupModuleInstaller implements Module {
	@Override
	public void init() {
	}
}
