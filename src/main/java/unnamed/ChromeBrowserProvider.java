package unnamed;

import android.net.Uri;

public class ChromeBrowserProvider extends BaseBrowserProvider
{
	public ChromeBrowserProvider(String packageName, Uri[] uris)
	{
		super(packageName, uris);
	}

	@Override
	public boolean hasEnabledUri()
	{
		// Always true, skipping the base query and its pruning of failing URIs.
		return true;
	}
}
