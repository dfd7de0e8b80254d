// Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Play services, which no
// registry here serves. It sends nothing: its trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Hands out trackers; dispatching sends nothing. */
public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	private final List<Tracker> trackers = new ArrayList<Tracker>();

	public synchronized Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		trackers.add(tracker);
		return tracker;
	}

	/** The trackers made so far, oldest first, so that a test can read their hits. */
	public synchronized List<Tracker> getTrackers() {
		return new ArrayList<Tracker>(trackers);
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	/** Nothing is sent: the hits stay in their trackers. */
	public void dispatchLocalHits() {
	}
}
