package unnamed;

/**
 * The contacts module itself belongs to the core set that CoreModulesInit registers, so this
 * installer has nothing more to add.
 */
public class ContactsModuleInstaller implements Module {
	@Override
	public void init() {
	}
}
