// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services (old client
// API), which no registry here serves. Availability is the one value the stand-in clients connect by.
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;

/** Answers whether Google Play services are available: SUCCESS unless a test sets another code. */
public final class GooglePlayServicesUtil {
	private static int availability = ConnectionResult.SUCCESS;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}

	/** Sets the code that {@link #isGooglePlayServicesAvailable} answers and the clients connect by. */
	public static void setAvailability(int code) {
		availability = code;
	}

	/** No resolution exists without Play services: always null. */
	public static PendingIntent getErrorPendingIntent(int errorCode, Context context, int requestCode) {
		return null;
	}
}
