package unnamed;

/**
 * Registration of modules adding advanced features into the product.
 */
public class AdvancedFeatureRegistrar implements Module
{
	@Override
	public void register()
	{
		ModuleRegistry.getModule(CommandDispatcher.class).registerModule(new AppStoreRatingModule());
	}
}
