// Stand-in for com.google.android.gms.common.GooglePlayServicesClient of Google Play services (old
// client API), which no registry here serves.
package com.google.android.gms.common;

import android.os.Bundle;

/** A client of Google Play services that connects asynchronously. */
public interface GooglePlayServicesClient {
	void connect();

	void disconnect();

	boolean isConnected();

	/** Told when the client has connected or disconnected. */
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	/** Told when a connection attempt fails. */
	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
