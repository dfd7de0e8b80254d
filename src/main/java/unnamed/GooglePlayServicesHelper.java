package unnamed;

import android.app.PendingIntent;
import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Provides functionality related to Google Play services.
 */
public class GooglePlayServicesHelper {
	
	/**
	 * Verifies that the Google Play services are available on the device.
	 * 
	 * @return True if the Google play services are available, false otherwise.
	 */
	public static boolean isAvailable() {
		// Only ConnectionResult.SUCCESS counts as available; every other status returns false.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(ModuleRegistry.getModule(EmsApplication.class)) == ConnectionResult.SUCCESS;
	}
	
	/**
	 * Launches the pending intent that resolves the Google Play services error, if there is one.
	 */
	public static void showResolutionError() {
		Context ctx = ModuleRegistry.getModule(EmsApplication.class);
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		// A pending intent exists only for errors the user can resolve; for SUCCESS or an
		// unresolvable error it is null and nothing is launched.
		PendingIntent pendingIntent = GooglePlayServicesUtil.getErrorPendingIntent(errorCode, ctx, 0);
		if (pendingIntent != null) {
			IntentLauncher.executePendingIntent(pendingIntent);
		}
	}
}
