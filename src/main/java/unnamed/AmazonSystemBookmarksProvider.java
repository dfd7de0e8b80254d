package unnamed;

import android.net.Uri;

public class AmazonSystemBookmarksProvider extends BaseBrowserProvider
{
	private static final Uri bookmarksUri = Uri.parse("content://com.amazon.cloud9.systembrowser/bookmarks");
	private static final Uri pagesUri = Uri.parse("content://com.amazon.cloud9/pages");
	public AmazonSystemBookmarksProvider(String packageName)
	{
		super(packageName, new Uri[] { bookmarksUri });
		// Added disabled: the URI is observed for changes but never queried or deleted from.
		addUri(pagesUri, false);
	}

	@Override
	public boolean openUri(Uri data) {
		// Never launches the browser.
		return false;
	}
}
