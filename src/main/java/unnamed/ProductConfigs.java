package unnamed;

/**
 * Product configs holder
 */
public class ProductConfigs {
	/**
	 * Product config getter
	 *
	 * @return Current product config
	 */
	public static ConfigSettings getProductConfig() {
		ConfigLoader configLoader = ModuleRegistry.getModule(ConfigLoader.class);
		return configLoader.getSettings();
	}
}
