/*
 * When the location client fails to connect, tells the fix requester to fall back to another
 * source and answers any pending last-location request with null, clearing it so it is answered
 * once.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

class LocationConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {
	final LocationProvider2 owner;

	LocationConnectionFailedListener(LocationProvider2 locationProvider2) {
		owner = locationProvider2;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (owner.sourceCallback != null) {
			owner.sourceCallback.onFallback();
		}
		if (owner.pendingLastLocationCallback != null) {
			owner.pendingLastLocationCallback.onLocation(null);
			owner.pendingLastLocationCallback = null;
		}
	}
}
