package unnamed;

import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

public class ChromeBrowserResolver implements BrowserResolver
{
	private static final Uri[] NO_URIS = new Uri[] {};
	private static final String[] BROWSER_PACKAGES = new String[] {
		"com.android.chrome",
		"com.chrome.beta",
		"com.chrome.dev"
	};

	@Override
	public BrowserProvider createProvider(ResolveInfo info, ProviderInfo[] providers)
	{
		ChromeBrowserProvider result = null;

		List<Uri> uris = new LinkedList<Uri>();

		// Only the exact package names in BROWSER_PACKAGES are handled.
		if ((providers != null) && isSupportedBrowser(info.activityInfo.packageName))
		{
			for (ProviderInfo item : providers)
			{
				// An authority string can list several authorities separated by ';'.
				String[] paths = item.authority.split(";");
				if ((paths == null) || (paths.length <= 0))
				{
					continue;
				}

				for (String path : paths)
				{
					// Each authority yields two URIs, e.g. "a;b" gives a/bookmarks, a/history,
					// b/bookmarks, b/history.
					uris.add(Uri.parse("content://" + path + "/bookmarks"));
					uris.add(Uri.parse("content://" + path + "/history"));
				}
			}
		}

		if (!uris.isEmpty())
		{
			// NO_URIS only supplies the array type for toArray.
			result = new ChromeBrowserProvider(info.activityInfo.packageName, uris.toArray(NO_URIS));
			result.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		}

		// null when no authority was found.
		return result;
	}

	private boolean isSupportedBrowser(final String packageName)
	{
		boolean result = false;
		for (final String item : BROWSER_PACKAGES)
		{
			if (packageName.equals(item))
			{
				result = true;
				break;
			}
		}
		return result;
	}
}
