package unnamed;

import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class SamsungBrowserResolver implements BrowserResolver
{
	/**
	 * Fixed URIs; the providers argument is ignored and may be null.
	 */
	private static final Uri[] HISTORY_URIS = new Uri[] {
		Uri.parse("content://com.sec.android.app.sbrowser.browser/history"),
		Uri.parse("content://com.sec.android.app.sbrowser.browser/bookmarks")
	};

	@Override
	public BrowserProvider createProvider(ResolveInfo info, ProviderInfo[] providers)
	{
		BaseBrowserProvider result = null;
		String packageName = info.activityInfo.packageName;
		// Exact package match only; other packages get null.
		if (packageName.equals("com.sec.android.app.sbrowser"))
		{
			result = new BaseBrowserProvider(packageName, HISTORY_URIS);
			result.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		}
		return result;
	}
}
