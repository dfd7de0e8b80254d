// Stand-in for com.google.android.gms.location.DetectedActivity of Google Play services (old client API),
// which no registry here serves.
package com.google.android.gms.location;

import java.io.Serializable;

/** One detected activity with the confidence (0-100) that the user is doing it. */
public class DetectedActivity implements Serializable {
	public static final int IN_VEHICLE = 0;
	public static final int ON_BICYCLE = 1;
	public static final int ON_FOOT = 2;
	public static final int STILL = 3;
	public static final int UNKNOWN = 4;
	public static final int TILTING = 5;

	private final int type;
	private final int confidence;

	public DetectedActivity(int type, int confidence) {
		this.type = type;
		this.confidence = confidence;
	}

	public int getType() {
		return type;
	}

	public int getConfidence() {
		return confidence;
	}
}
