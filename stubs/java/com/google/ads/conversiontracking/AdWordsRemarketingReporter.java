// Stand-in for com.google.ads.conversiontracking.AdWordsRemarketingReporter of the AdWords conversion
// tracking SDK, which no registry here serves. It sends nothing: it records its reports in memory.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records remarketing reports instead of sending them. */
public final class AdWordsRemarketingReporter {
	private static final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();

	private AdWordsRemarketingReporter() {
	}

	public static synchronized void reportWithConversionId(Context context, String conversionId, Map<String, Object> customParameters) {
		Map<String, Object> report = new HashMap<String, Object>(customParameters);
		report.put("conversionId", conversionId);
		reports.add(report);
	}

	/** The reports made so far (their parameters plus "conversionId"), oldest first. */
	public static synchronized List<Map<String, Object>> getReports() {
		return new ArrayList<Map<String, Object>>(reports);
	}
}
