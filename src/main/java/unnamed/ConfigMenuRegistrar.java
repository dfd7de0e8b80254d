package unnamed;

/**
 * Adds the menu entries that the product customization in the configuration asks for.
 */
public class ConfigMenuRegistrar implements Module {
	@Override
	public void init() {
		new CustomizationInit().init();
	}
}
