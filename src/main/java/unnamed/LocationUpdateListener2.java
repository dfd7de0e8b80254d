/*
 * Converts each location update to a fix and passes it to the provider's current listener; updates
 * arriving after stop, when the listener is null, are dropped.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

class LocationUpdateListener2 implements LocationListener {
	final LocationProvider2 owner;
	
	LocationUpdateListener2(LocationProvider2 locationProvider2) {
		owner = locationProvider2;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (owner.updateListener != null) {
			owner.updateListener.onLocation(LocationHelper.toGeoFix(location));
		}
	}
}
