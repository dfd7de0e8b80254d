// Stand-in for com.google.android.gms.tagmanager.Container of Google Play services, which no registry
// here serves. It holds only the defaults it was loaded with.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

/** The values of a tag-manager container: a missing key answers "" or false. */
public class Container {
	private final JSONObject values;

	Container(JSONObject values) {
		this.values = values;
	}

	public String getString(String key) {
		return values.optString(key, "");
	}

	public boolean getBoolean(String key) {
		return values.optBoolean(key, false);
	}
}
