// Stand-in for com.google.android.gms.location.LocationListener of Google Play services (old client
// API), which no registry here serves.
package com.google.android.gms.location;

import android.location.Location;

/** Receives location updates from a {@link LocationClient}. */
public interface LocationListener {
	void onLocationChanged(Location location);
}
