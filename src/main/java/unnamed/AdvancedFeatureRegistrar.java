package unnamed;

/**
 * Registration of modules adding advanced features into the product.
 */
public class AdvancedFeatureRegistrar implements Module
{
	@Override
	public void init()
	{
		ModuleRegistry.getModule(CommandDispatcher.class).registerModule(new AppStoreRatingModule());
	}
}
