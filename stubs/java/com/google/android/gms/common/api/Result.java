// Stand-in for com.google.android.gms.common.api.Result of Google Play services, which no registry here
// serves.
package com.google.android.gms.common.api;

/** The result of a Play services call, with its status. */
public interface Result {
	Status getStatus();
}
