// Stand-in for com.google.android.gms.location.ActivityRecognitionClient of Google Play services (old
// client API), which no registry here serves.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.StandInClient;

/**
 * Connects as Play services' availability says and detects no activity: no update is ever sent to
 * the requested pending intent. Code hands a detection in by broadcasting an intent that carries an
 * {@link ActivityRecognitionResult} under {@link ActivityRecognitionResult#EXTRA_ACTIVITY_RESULT}.
 */
public class ActivityRecognitionClient extends StandInClient {
	public ActivityRecognitionClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
	}

	public void removeActivityUpdates(PendingIntent callbackIntent) {
	}
}
