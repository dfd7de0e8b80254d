// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (old client API),
// which no registry here serves.
package com.google.android.gms.common;

/** The outcome of a connection attempt to Google Play services. */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
