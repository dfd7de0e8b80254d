package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.quanorix.ems2.core.EmsApplication;

/**
 * The device location for the anti-theft: fixes come from the Play services provider while it can
 * serve; static helpers read and switch the device's location settings.
 */
public class LocationHelper implements LocationProvider.FallbackListener {

	public interface LocationCallback {
		void onLocation(GeoLocation location);
	}

	public interface FixCallback {
		void onLocation(GeoLocation location);
	}

	private final LocationProvider provider = new LocationProvider2(10000, 5000, 0f);
	private boolean active;

	public boolean isAvailable() {
		return provider.isAvailable();
	}

	public boolean isActive() {
		return active;
	}

	public void addListener(LocationCallback locationCallback) {
		provider.addListener(locationCallback);
	}

	public void requestFix(FixCallback updateListener) {
		active = true;
		provider.requestFix(updateListener, this);
	}

	public void stop() {
		provider.stop();
		active = false;
	}

	@Override
	public void onFallback() {
		Logger.log(8, LocationHelper.class, "location provider can't serve");
		stop();
	}

	public static GeoLocation toGeoFix(Location location) {
		return new GeoLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getTime());
	}

	public static boolean hasGpsFeature() {
		return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	public static boolean hasNetworkFeature() {
		return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
	}

	public static boolean isGpsEnabled() {
		return getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkEnabled() {
		return getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Switches location on or off through the location mode, which a system app may write; without
	 * that permission the setting stays as it is.
	 */
	public static void toggleGps(boolean enabled) {
		try {
			Settings.Secure.putInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE,
					enabled ? Settings.Secure.LOCATION_MODE_HIGH_ACCURACY : Settings.Secure.LOCATION_MODE_OFF);
		} catch (SecurityException e) {
			Logger.log(8, LocationHelper.class, "location mode not writable", e);
		}
	}

	private static Context getContext() {
		return ModuleRegistry.getModule(EmsApplication.class);
	}

	private static LocationManager getLocationManager() {
		return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
