// Stand-in for com.google.android.gms.location.LocationClient of Google Play services (old client API),
// which no registry here serves.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.StandInClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects as Play services' availability says, and knows no location until code hands one in
 * through {@link #setMockLocation}.
 */
public class LocationClient extends StandInClient {
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private Location lastLocation;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	/** Makes the location the last known one and hands it to the listeners of requested updates. */
	public void setMockLocation(Location location) {
		lastLocation = location;
		for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
			listener.onLocationChanged(location);
		}
	}
}
