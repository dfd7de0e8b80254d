package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Watches and queries a browser's content URIs; each URI maps to its observer and an enabled flag.
 */
public class BaseBrowserProvider implements BrowserProvider
{
	static class UriState
	{
		/**
		 * null until registerObservers runs and again after unregistering.
		 */
		private BrowserContentObserver observer;
		private boolean enabled;
		
		public UriState(BrowserContentObserver observer, boolean enabled)
		{
			setObserver(observer);
			this.enabled = enabled;
		}
		
		public void setObserver(BrowserContentObserver observer)
		{
			this.observer = observer;
		}
		
		public BrowserContentObserver getObserver()
		{
			return observer;
		}
		
		public boolean isEnabled()
		{
			return enabled;
		}
	}
	
	protected String idColumn = "_id";
	protected String urlColumn = "url";
	protected String titleColumn = "title";
	protected String dateColumn = "date";
	protected String visitsColumn = "visits";
	
	/**
	 * Built once from the initial column names; subclasses that rename columns must rebuild it and
	 * the indexes.
	 */
	protected String[] projection = new String[]  {
		idColumn,
		urlColumn,
		titleColumn,
		dateColumn,
		visitsColumn
	};

	protected int idIndex = 0;
	protected int urlIndex = 1;
	protected int titleIndex = 2;
	protected int dateIndex = 3;
	protected int visitsIndex = 4;
	
	private final Map<Uri, UriState> observers = new HashMap<Uri, UriState>();
	private final ContentResolver resolver;
	private final String packageName;
	private ComponentName component;
	
	public BaseBrowserProvider(String packageName, Uri[] uris)
	{
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		resolver = context.getContentResolver();
		this.packageName = packageName;
		for(Uri uri : uris)
		{
			addUri(uri, true);
		}
	}
	
	protected void addUri(Uri uri, boolean isEnabled)
	{
		// For a duplicate URI the first state, with its enabled flag, is kept.
		if(getObserverState(uri) == null)
		{
			observers.put(uri, new UriState(null, isEnabled));
		}
	}

	private UriState getObserverState(Uri uri)
	{
		return observers.get(uri);
	}
	
	@Override
	public void registerObservers()
	{
		for(Uri uri : observers.keySet())
		{
			BrowserContentObserver observer = getObserverState(uri).getObserver();
			if (observer == null)
			{
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one.
				observer = new BrowserContentObserver(ModuleAddress.ANTIPHISHING, CmdCode.ANTIPHISHING_BROWSER_HISTORY_CHANGED, this, new Handler());
				getObserverState(uri).setObserver(observer);
			}
			resolver.registerContentObserver(uri, true, observer);
		}
	}
	
	@Override
	public void unregisterObservers()
	{
		for(Uri uri : observers.keySet())
		{
			unregisterObserver(uri);
		}
	}
	
	private void unregisterObserver(Uri uri)
	{
		if (getObserverState(uri) != null && getObserverState(uri).getObserver() != null)
		{
			resolver.unregisterContentObserver(getObserverState(uri).getObserver());
			getObserverState(uri).setObserver(null);
		}
	}

	@Override
	public List<PageVisit> getLastVisitedPages()
	{
		List<PageVisit> page = null;
		List<Uri> failed = null;
		
		// Disabled URIs are skipped but stay observed.
		Collection<Uri> uris = observers.keySet();
		for(Uri uri : uris)
		{
			try
			{
				if (getObserverState(uri).isEnabled())
				{
					List<PageVisit> pages = queryRecentVisits(uri);
					if ((pages != null) && (pages.size() > 0))
					{
						// A later non-empty result overwrites an earlier one; the map order is
						// unspecified. Returns null when nothing was found.
						page = pages;
					}
				}
			}
			catch(Throwable e)
			{
				Logger.log(4, BaseBrowserProvider.class, new Object[]{"getLastVisitedPage() exception: ", e});
				// A failing URI stops being observed and is dropped below.
				unregisterObserver(uri);
				if(failed == null)
				{
					failed = new LinkedList<Uri>();
				}
				failed.add(uri);
			}
		}
		//- remove uris with caught exception
		if(failed != null)
		{
			// Removal happens after the loop so the key set is not modified while being iterated.
			for(Uri uri : failed)
			{
				observers.remove(uri);
			}
		}
		
		return page;
	}

	@Override
	public void deletePage2(PageVisit page)
	{
		Collection<Uri> uris = observers.keySet();
		for(Uri uri : uris)
		{
			try
			{
				if(getObserverState(uri).isEnabled())
				{
					if(deletePageFrom(uri, page))
					{
						// Stops at the first URI where any row was deleted; failures are only
						// logged and the URI is kept.
						break;
					}
				}
			}
			catch (Throwable e)
			{
				Logger.log(4, BaseBrowserProvider.class, new Object[]{"deletePage() exception: ", e});
			}
		}
	}
	
	private List<PageVisit> queryRecentVisits(Uri uri) throws Exception
	{
		long now = FileUtils.getCurrentTimeMillis();
		// 10 * 60 * 1000 = 600000 ms; only rows strictly between now-600000 and now with visits
		// above 0 match.
		long before10Minutes = now - (10 * 60 * 1000);
		// LIMIT is appended to the sort order, so at most the 20 newest rows are read.
		Cursor cursor = this.resolver.query(uri, this.projection, dateColumn + " < ? AND " + dateColumn + " > ? AND " + visitsColumn + " > 0", new String[] { String.valueOf(now), String.valueOf(before10Minutes) }, dateColumn + " DESC LIMIT 20");
		List<PageVisit> pages = readPages(cursor);
		cursor.close();
		return pages;
	}
	
	private List<PageVisit> readPages(Cursor cursor)
	{
		List<PageVisit> pages = new ArrayList<PageVisit>();
		PageVisit lastPage = null;
		while(cursor.moveToNext())
		{
			PageVisit page = readPage(cursor);
			// The newest row is always kept; following rows are kept only while they stay within
			// 250 ms of it.
			if (lastPage == null)
			{
				pages.add(page);
				lastPage = page;
				continue;
			}
			//- every further page is compared with the first one
			if (!isDuplicate(lastPage, page))
			{
				// E.g. times 1300, 1200, 1060, 1000: deltas 100 and 240 are kept, 300 stops the
				// loop.
				break;
			}
			pages.add(page);
		}
		return pages;
	}
	
	private boolean isDuplicate(PageVisit page1, PageVisit page2)
	{
		boolean result = false;
		// A null on either side counts as not a duplicate.
		if (page1 != null && page2 != null)
		{
			long delta = Math.abs(page1.getTime() - page2.getTime());
			//- 250ms
			if(delta < 250)
			{
				result = true;
			}
		}
		return result;
	}
	
	private PageVisit readPage(Cursor cursor)
	{
		PageVisit page = null;
		String url = cursor.getString(urlIndex);
		String title = cursor.getString(titleIndex);
		Long timestamp = Long.valueOf(cursor.getLong(dateIndex));
		// Rows without a URL yield null.
		if(url != null)
		{
			page = new PageVisit(url, title, timestamp);
		}
		return page;
	}
	
	private boolean deletePageFrom(Uri uri, PageVisit page) throws Exception
	{
		boolean result = false;
		// Matches on title or on the URL pattern, so one call may delete several rows.
		int deleted = resolver.delete(uri,
				titleColumn + " = ? OR " + urlColumn + " LIKE ?",
				new String[] { page.getTitle(), StringUtils.format(false, "%%%s%%", new Object[] { page.getUrl() }) });
		if (deleted > 0)
		{
			result = true;
		}
		return result;
	}

	@Override
	public boolean hasEnabledUri()
	{
		//- ensure to have actual data
		getLastVisitedPages();
		for (Map.Entry<Uri, UriState> entry : observers.entrySet())
		{
			if (entry.getValue().isEnabled())
			{
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String getPackageName() {
		return packageName;
	}

	protected void setComponent(ComponentName component)
	{
		this.component = component;
	}

	@Override
	public boolean openUri(Uri data) {

		if(component == null) {
			return false;
		}

		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK is needed when the launch does not come from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.setComponent(component);

		intent.putExtra("create_new_tab", false);
		// Passes the browser's own package as application id so it can reuse its own window.
		intent.putExtra("com.android.browser.application_id", component.getPackageName());
		intent.setDataAndType(data, "text/html");

		return IntentLauncher.startActivitySafely(intent);
	}

	@Override
	public boolean equals(Object o) {

		// Providers for the same package are equal whatever URIs they hold.
		return o instanceof BaseBrowserProvider && hashCode() == o.hashCode();
	}

	@Override
	public int hashCode() {
		return packageName.hashCode();
	}
}
