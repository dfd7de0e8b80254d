/*
 * Supplies location fixes from the Play services location client. The client is created lazily and
 * shared; requests made before it connects are recorded in connectPending or
 * pendingLastLocationCallback, which the connection callbacks act on once connected or answer on
 * failure. Continuous fixes flow from the client through LocationUpdateListener2 to
 * updateListener, and stop() drops the listeners, so later updates are discarded.
 */
package unnamed;

import android.content.Context;
import android.location.Location;

import com.quanorix.ems2.core.EmsApplication;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class LocationProvider2 implements LocationProvider {
	/** interval for updating user location */
	private int intervalMs;
	/** fastest interval for updating user location */
	private int fastestIntervalMs;
	/** min location update displacement in meters */
	private float smallestDisplacement;

	/**
	 * Set when a fix was requested before connection; read and cleared by
	 * LocationConnectionCallbacks.
	 */
	boolean connectPending = false;
	private LocationRequest locationRequest;
	private LocationClient client;
	/**
	 * Only one pending request is held; a second addListener before connection replaces the first.
	 */
	LocationHelper.LocationCallback pendingLastLocationCallback = null;
	LocationHelper.FixCallback updateListener;
	private GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new LocationConnectionCallbacks(this);
	private GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener = new LocationConnectionFailedListener(
			this);
	private LocationListener locationListener = new LocationUpdateListener2(this);
	LocationProvider.FallbackListener sourceCallback;

	public LocationProvider2(int intervalMs, int fastestIntervalMs, float smallestDisplacement) {
		this.intervalMs = intervalMs;
		this.fastestIntervalMs = fastestIntervalMs;
		this.smallestDisplacement = smallestDisplacement;
	}

	@Override
	public boolean isAvailable() {
		return GooglePlayServicesHelper.isAvailable();
	}

	@Override
	public void requestFix(LocationHelper.FixCallback updateListener, FallbackListener sourceCallback) {
		// Stopping first drops the previous listeners and, if connected, disconnects, so only the
		// newest requester receives fixes.
		stop();
		this.updateListener = updateListener;
		this.sourceCallback = sourceCallback;
		if (getClient().isConnected()) {
			requestUpdates();
		} else {
			connectPending = true;
			getClient().connect();
		}
	}

	@Override
	public void stop() {
		if (client != null && client.isConnected()) {
			removeUpdates();
		} else {
			// Not connected: cancels a queued start so a later connection does not request
			// updates.
			connectPending = false;
		}
		updateListener = null;
		sourceCallback = null;
	}

	final void requestUpdates() {
		getClient().requestLocationUpdates(buildLocationRequest(), locationListener);
	}

	private void removeUpdates() {
		client.removeLocationUpdates(locationListener);
		// Disconnecting also nulls client, so the next getClient builds a fresh client.
		disconnectClient();
	}

	private void disconnectClient() {
		if (client != null) {
			client.disconnect();
			client = null;
		}
	}

	final LocationClient getClient() {
		if (client == null) {
			Context context = ModuleRegistry.getModule(EmsApplication.class);
			client = new LocationClient(context, connectionCallbacks, connectionFailedListener);
		}
		return client;
	}

	private LocationRequest buildLocationRequest() {
		// Built once, so interval, fastest interval and displacement are fixed at construction;
		// priority is always high accuracy.
		if (locationRequest == null) {
			locationRequest = LocationRequest.create();
			locationRequest.setInterval(intervalMs);
			locationRequest.setFastestInterval(fastestIntervalMs);
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setSmallestDisplacement(smallestDisplacement);
		}
		return locationRequest;
	}

	@Override
	public void addListener(LocationHelper.LocationCallback locationCallback) {
		if (getClient().isConnected()) {
			deliverLastLocation(getClient(), locationCallback);
		} else {
			pendingLastLocationCallback = locationCallback;
			getClient().connect();
		}
	}

	void deliverLastLocation(LocationClient client, LocationHelper.LocationCallback locationCallback) {
		Location lastLocation = client.getLastLocation();
		// When no last location is known, the callback receives null.
		locationCallback.onLocation(lastLocation != null ? LocationHelper.toGeoFix(lastLocation) : null);
	}
}
