// Stand-in for com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter of the AdWords conversion
// tracking SDK, which no registry here serves. It sends nothing.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Records the conversion ids whose automated usage reporting was disabled. */
public final class AdWordsAutomatedUsageReporter {
	private static final Set<String> disabled = new HashSet<String>();

	private AdWordsAutomatedUsageReporter() {
	}

	public static synchronized void disableAutomatedUsageReporting(Context context, String conversionId) {
		disabled.add(conversionId);
	}

	public static synchronized boolean isDisabled(String conversionId) {
		return disabled.contains(conversionId);
	}
}
