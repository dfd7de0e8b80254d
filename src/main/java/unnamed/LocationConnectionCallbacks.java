/*
 * Finishes work queued while the location client was connecting: it first delivers a pending
 * last-location request, then starts updates if a fix was requested, clearing each marker so each
 * runs once.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

class LocationConnectionCallbacks implements GooglePlayServicesClient.ConnectionCallbacks {
	final LocationProvider2 owner;

	LocationConnectionCallbacks(LocationProvider2 locationProvider2) {
		owner = locationProvider2;
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (owner.pendingLastLocationCallback != null) {
			owner.deliverLastLocation(owner.getClient(), owner.pendingLastLocationCallback);
			owner.pendingLastLocationCallback = null;
		}
		if (owner.connectPending) {
			owner.requestUpdates();
			owner.connectPending = false;
		}
	}
}
