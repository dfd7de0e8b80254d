package unnamed;

import android.net.Uri;

import java.util.List;

/**
 * Access to one browser's history and bookmarks through its content provider.
 */
public interface BrowserProvider
{
	void registerObservers();

	void unregisterObservers();

	String getPackageName();

	List<PageVisit> getLastVisitedPages();

	void deletePage2(PageVisit pageVisit);

	boolean hasEnabledUri();

	boolean openUri(Uri data);

}
