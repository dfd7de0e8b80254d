// Stand-in for com.google.android.gms.common.api.Status of Google Play services, which no registry here
// serves.
package com.google.android.gms.common.api;

/** The status code of a {@link Result}: 0 is success. */
public final class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode == 0;
	}
}
