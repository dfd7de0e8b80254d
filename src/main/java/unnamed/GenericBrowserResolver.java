package unnamed;

import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

public class GenericBrowserResolver implements BrowserResolver
{
	private static final Uri[] NO_URIS = new Uri[] { };

	@Override
	public BrowserProvider createProvider(ResolveInfo info, ProviderInfo[] providers)
	{
		BaseBrowserProvider result = null;

		List<Uri> uris = new LinkedList<Uri>();

		// Any package with providers is accepted; each authority yields bookmarks and history
		// URIs.
		if (providers != null)
		{
			for (ProviderInfo item : providers)
			{
				String[] paths = item.authority.split(";");
				if ((paths == null) || (paths.length <= 0))
				{
					continue;
				}

				for (String path : paths)
				{
					uris.add(Uri.parse("content://" + path + "/bookmarks"));
					uris.add(Uri.parse("content://" + path + "/history"));
				}
			}
		}

		if (!uris.isEmpty())
		{
			result = new BaseBrowserProvider(info.activityInfo.packageName, uris.toArray(NO_URIS));
			result.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		}
		// null when no authority was found.
		return result;
	}
}
