package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AntiphishingBrowserObservers
{

	private static Uri blockedPageUri = null;

	private AntiphishingBrowserObservers()
	{
	}

	private static final List<BrowserResolver> observerFactories = new LinkedList<>();

	static
	{
		observerFactories.add(new AmazonBrowserResolver());
		observerFactories.add(new ChromeBrowserResolver());
		observerFactories.add(new JiubangBrowserResolver());
		observerFactories.add(new SamsungBrowserResolver());
		observerFactories.add(new GenericBrowserResolver());
	}

	/**
	 * Returns list of supported browser history observers available to this device or empty list if no supported
	 * browser history observer is available.
	 *
	 * @return List of available browser history monitors.
	 */
	public static List<BrowserProvider> getSupportedBrowserObservers()
	{
		PackageManager pm = ModuleRegistry.getModule(EmsApplication.class).getPackageManager();

		List<ResolveInfo> appInfos = PackageUtils.queryViewIntentActivities();

		List<BrowserProvider> browserObservers = new LinkedList<BrowserProvider>();

		try
		{
			for (ResolveInfo info : appInfos)
			{

				String packageName = info.activityInfo.packageName;

				PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);

				ProviderInfo[] providers = packageInfo.providers;

				if (isSupportedBrowser(packageName))
				{
					// try to obtain browser history observer from all available factories
					for (BrowserResolver factory : observerFactories)
					{
						BrowserProvider observer = factory.createProvider(info, providers);

						if (observer != null && observer.hasEnabledUri())
						{
							browserObservers.add(observer);
							break;
						}
					}
				}
			}
		}
		catch (Throwable e)
		{
			Logger.log(4, AntiphishingBrowserObservers.class, new Object[]{"getSupportedBrowserHistoryObservers failed: ", e.getMessage()});
		}
		return browserObservers;
	}

	/**
	 * Returns the unique {@link Uri} pointing to AntiPhishing blocked web page.
	 *
	 * @return The blocked page {@link Uri}.
	 */
	public static Uri getBlockedPageUri()
	{
		if (blockedPageUri == null)
		{
			// create url pointing to our internal blocked page
			blockedPageUri = Uri.parse("file://" + StorageUtils.getExternalFilesPath("antiphishing") + File.separator + "blocked.html");
		}
		return blockedPageUri;
	}

	private static boolean isSupportedBrowser(String packageName)
	{
		boolean result = true;
		if (packageName.startsWith("com.uc.browser") || packageName.startsWith("com.UCMobile"))
		{
			result = false;
		}
		else if (packageName.startsWith("com.boatbrowser") || packageName.startsWith("com.boatgo"))
		{
			result = false;
		}

		return result;
	}

}
