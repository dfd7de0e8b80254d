package unnamed;

import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

public interface BrowserResolver
{
	/**
	 * Returns null when the package is not handled by this resolver.
	 */
	BrowserProvider createProvider(ResolveInfo info, ProviderInfo[] providers);
}
