// Stand-in for com.google.android.gms.analytics.Tracker of Google Play services, which no registry here
// serves. It sends nothing: it records its hits in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records every hit it is sent, with the tracker's own parameters ("&tid", "&cd" screen, set ones) added. */
public class Tracker {
	private final Map<String, String> params = new HashMap<String, String>();
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		params.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void setAppVersion(String version) {
		set("&av", version);
	}

	public void setSampleRate(double sampleRate) {
		set("&sf", String.valueOf(sampleRate));
	}

	public void setUseSecure(boolean useSecure) {
		set("useSecure", String.valueOf(useSecure));
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		set("&ate", enabled ? "1" : "0");
	}

	public synchronized void send(Map<String, String> hit) {
		Map<String, String> recorded = new HashMap<String, String>(params);
		recorded.putAll(hit);
		hits.add(recorded);
	}

	/** The hits sent so far, oldest first. */
	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
