package unnamed;

import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

public class AmazonBrowserResolver implements BrowserResolver
{
	@Override
	public BrowserProvider createProvider(ResolveInfo info, ProviderInfo[] providers)
	{
		BaseBrowserProvider result = null;
		String packName = info.activityInfo.packageName;

		// Only this one package is handled; anything else gets null.
		if ((providers == null) || !packName.equals("com.amazon.cloud9")) {
			return result;
		}

		for (ProviderInfo item : providers)
		{
			// A provider with one of these write permissions selects the bookmarks provider;
			// otherwise only the pages provider is used.
			if (item.writePermission != null)
			{
				if (("com.amazon.cloud9.permission.READ_WRITE_BROWSER_PROVIDER".equals(item.writePermission))
					|| ("com.amazon.cloud9.permission.WRITE_BROWSER_PROVIDER".equals(item.writePermission)))
				{
					result = new AmazonSystemBookmarksProvider(packName);
					break;
				}
			}
		}

		if(result == null)
		{
			result = new AmazonPagesProvider(packName);
		}
		// Set for both kinds, though both override openUri to return false.
		result.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		return result;
	}
}
