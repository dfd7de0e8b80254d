// Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services, which no
// registry here serves. Its result is ready when it is made.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/** A result that is already there: await returns it and a callback gets it at once. */
public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}

	public void setResultCallback(ResultCallback<R> callback, long maxTime, TimeUnit timeUnit) {
		callback.onResult(result);
	}
}
