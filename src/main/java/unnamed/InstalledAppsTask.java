package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quanorix.ems2.core.EmsApplication;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Keeps the installed applications database: one rule per package with the permission
 * categories it asks for (default flags) and those the user has not yet reviewed (blocked flags).
 * Applications present at the first run count as reviewed; later installs do not.
 */
public class InstalledAppsTask extends ValidatedTask<ApplicationRequest> {
	private final InstalledApplicationsDao dao;

	public InstalledAppsTask(InstalledApplicationsDao dao) {
		this.dao = dao;
	}

	@Override
	protected boolean accept(ApplicationRequest request) {
		dao.open2();
		switch (request.getCommand()) {
		case INITIALIZE_INSTALLED_APPLICATIONS_DB:
			dao.clear();
			List<FilterRule> apps = readInstalledApps();
			for (FilterRule app : apps)
				app.setAllowAll(true);
			dao.saveAll(apps);
			break;
		case REFRESH_ALL_APPS:
			refreshAll();
			break;
		case GET_ALL_INSTALLED_APPLICATIONS:
			request.setResult(dao.getAllSortedByName());
			break;
		case APPLICATION_INSTALLED:
			FilterRule app = readApp((String) request.getPayload());
			if (app != null) {
				app.setAllowAll(false);
				dao.save(app);
			}
			break;
		case APPLICATION_UNINSTALLED:
			dao.delete((String) request.getPayload());
			break;
		case RESOLVE_APPLICATION:
			FilterRule rule = dao.findByPackageName((String) request.getPayload());
			if (rule != null) {
				rule.setAllowAll(true);
				dao.update(rule);
			}
			break;
		case RESOLVE_CATEGORY:
			List<FilterRule> rules = dao.getAllSortedByName();
			for (FilterRule each : rules)
				each.clearBlockedFlags((Integer) request.getPayload());
			dao.updateAll(rules);
			break;
		}
		return true;
	}

	/**
	 * Stored applications keep their review state (for the categories they still ask for), new ones
	 * start unreviewed, and the rows of removed ones go.
	 */
	private void refreshAll() {
		Set<String> installed = new HashSet<String>();
		List<FilterRule> apps = readInstalledApps();
		for (FilterRule app : apps) {
			installed.add(app.getValue());
			FilterRule stored = dao.findByPackageName(app.getValue());
			if (stored != null)
				app.setBlockedFlags(stored.getBlockedFlags() & app.getDefaultFlags());
			else
				app.setAllowAll(false);
		}
		dao.saveAll(apps);
		for (FilterRule stored : dao.getAllSortedByName()) {
			if (!installed.contains(stored.getValue()))
				dao.delete(stored.getValue());
		}
	}

	private static List<FilterRule> readInstalledApps() {
		List<FilterRule> apps = new LinkedList<FilterRule>();
		for (ApplicationInfo info : packageManager().getInstalledApplications(0)) {
			FilterRule app = readApp(info.packageName);
			if (app != null)
				apps.add(app);
		}
		return apps;
	}

	/**
	 * Name, APK file and package of the application; flag one marks a system application.
	 */
	private static FilterRule readApp(String packageName) {
		PackageManager pm = packageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			boolean system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			return new FilterRule(info.applicationInfo.loadLabel(pm).toString(), info.applicationInfo.sourceDir, packageName,
					system, PermissionFlags.getPermissionMask(info.requestedPermissions));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log(8, InstalledAppsTask.class, "package not found: ", packageName);
			return null;
		}
	}

	private static PackageManager packageManager() {
		return ModuleRegistry.getModule(EmsApplication.class).getPackageManager();
	}
}
