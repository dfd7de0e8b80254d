// Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Play services, which no
// registry here serves. It sends nothing: its trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers; dispatching sends nothing. */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	/** Nothing is sent: the hits stay in their trackers. */
	public void dispatchLocalHits() {
	}
}
