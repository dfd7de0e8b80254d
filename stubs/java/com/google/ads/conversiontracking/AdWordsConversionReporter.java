// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter of the AdWords conversion
// tracking SDK, which no registry here serves. It sends nothing: it records its reports in memory.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Records conversions and referrers instead of reporting them. */
public final class AdWordsConversionReporter {
	private static final List<String> reports = new ArrayList<String>();

	private AdWordsConversionReporter() {
	}

	public static synchronized void reportWithConversionId(Context context, String conversionId, String label, String value,
			String currencyCode, boolean isRepeatable) {
		reports.add("conversion " + conversionId + " " + label + " " + value + " " + currencyCode);
	}

	public static synchronized boolean registerReferrer(Context context, Uri referrer) {
		reports.add("referrer " + referrer);
		return referrer != null;
	}

	/** The reports made so far, oldest first. */
	public static synchronized List<String> getReports() {
		return new ArrayList<String>(reports);
	}
}
