// Stand-in for com.google.android.gms.location.ActivityRecognitionResult of Google Play services (old
// client API), which no registry here serves.
package com.google.android.gms.location;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The activities detected at one time, as carried in the intent of an activity update. */
public class ActivityRecognitionResult implements Serializable {
	public static final String EXTRA_ACTIVITY_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

	private final ArrayList<DetectedActivity> probableActivities;
	private final long time;

	public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time, long elapsedRealtimeMillis) {
		this.probableActivities = new ArrayList<DetectedActivity>(probableActivities);
		this.time = time;
	}

	public static boolean hasResult(Intent intent) {
		return intent != null && intent.getSerializableExtra(EXTRA_ACTIVITY_RESULT) instanceof ActivityRecognitionResult;
	}

	public static ActivityRecognitionResult extractResult(Intent intent) {
		return hasResult(intent) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA_ACTIVITY_RESULT) : null;
	}

	public List<DetectedActivity> getProbableActivities() {
		return probableActivities;
	}

	public long getTime() {
		return time;
	}
}
