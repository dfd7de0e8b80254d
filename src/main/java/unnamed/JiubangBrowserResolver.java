package unnamed;

import android.content.ComponentName;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.LinkedList;
import java.util.List;

public class JiubangBrowserResolver implements BrowserResolver
{
	private static final Uri[] NO_URIS = new Uri[] { };

	@Override
	public BrowserProvider createProvider(ResolveInfo info, ProviderInfo[] providers)
	{
		JiubangHistoryProvider result = null;

		List<Uri> uris = new LinkedList<Uri>();

		// Only this exact package is handled; providers may yield several authorities.
		if ((providers != null) && info.activityInfo.packageName.equals("com.jiubang.browser"))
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
					// Only a history URI is built per authority, no bookmarks.
					uris.add(Uri.parse("content://" + path + "/history"));
				}
			}
		}

		if (!uris.isEmpty())
		{
			result = new JiubangHistoryProvider(info.activityInfo.packageName, uris.toArray(NO_URIS));
			result.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		}

		// null when no authority was found.
		return result;
	}
}
