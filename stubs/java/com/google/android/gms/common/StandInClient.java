// Part of the stand-in for Google Play services (old client API): the connection logic that the
// stand-in clients LocationClient and ActivityRecognitionClient share; no service is reached.
package com.google.android.gms.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Connects on the main looper as the real clients do: onConnected when
 * {@link GooglePlayServicesUtil} answers SUCCESS, onConnectionFailed with its code otherwise.
 */
public abstract class StandInClient implements GooglePlayServicesClient {
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connecting;
	private boolean connected;

	protected StandInClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	@Override
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(null);
				if (code == ConnectionResult.SUCCESS) {
					connected = true;
					callbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult(code));
				}
			}
		});
	}

	@Override
	public void disconnect() {
		connecting = false;
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}
}
