/*
 * Static helpers that turn numeric analytics values into fixed text buckets. Each one maps an int
 * or long through a switch or an ordered chain of less-than checks, and none of them share state.
 * Values outside the handled cases fall back to an empty string or to a catch-all label, depending
 * on the method.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Class responsible for formatting of analytics values
 *
 */
public class LabelFormatter {

	/**
	 * Only four exact minute counts are named: 1440 gives One Day, 4320 Three Days, 10080 One Week
	 * and 20160 Two Weeks; any other value, such as 60, gives the empty string.
	 */
	public static String formatMinutes(int minutes) {
		String formatedScanInterval = "";
		switch (minutes) {
		case 1440:
			formatedScanInterval = "One Day";
			break;
		case 4320:
			formatedScanInterval = "Three Days";
			break;
		case 10080:
			formatedScanInterval = "One Week";
			break;
		case 20160:
			formatedScanInterval = "Two Weeks";
			break;
		}
		return formatedScanInterval;
	}

	/**
	 * Action 1 gives Quarantine; every other value, including 0 and negatives, keeps the Remove
	 * default.
	 */
	public static String actionName(int action) {
		String formatedActionName = "Remove";
		switch (action) {
		case 1:
			formatedActionName = "Quarantine";
			break;
		}
		return formatedActionName;
	}

	/**
	 * Scan types 0, 1 and 2 map to Quick, Smart and Deep; anything else gives the empty string.
	 */
	public static String scanTypeName(int scanType) {
		String formatedScanType = "";
		switch (scanType){
		case 0:
			formatedScanType = "Quick";
			break;
		case 1:
			formatedScanType = "Smart";
			break;
		case 2:
			formatedScanType = "Deep";
			break;
		}
		return formatedScanType;
	}

	/**
	 * Checks run from the smallest bound upward, so the first bound passed wins: 45000 ms fails
	 * the 30 s test, passes the 1 min test and gives Less than 1 min. Negative values give Less
	 * than 30 sec, and 30 minutes or more keeps the default.
	 */
	public static String formatDuration(long scanLenght) {
		String scanLenghtDescription = "More than 30 min";
		if (scanLenght < TimeUnit.SECONDS.toMillis(30)) {
			scanLenghtDescription = "Less than 30 sec";
		}
		else if (scanLenght < TimeUnit.MINUTES.toMillis(1)) {
			scanLenghtDescription = "Less than 1 min";
		}
		else if (scanLenght < TimeUnit.MINUTES.toMillis(2)) {
			scanLenghtDescription = "Less than 2 min";
		}
		else if (scanLenght <  TimeUnit.MINUTES.toMillis(5)) {
			scanLenghtDescription = "Less than 5 min";
		}
		else if (scanLenght < TimeUnit.MINUTES.toMillis(15)) {
			scanLenghtDescription = "Less than 15 min";
		}
		else if (scanLenght < TimeUnit.MINUTES.toMillis(30)) {
			scanLenghtDescription = "Less than 30 min";
		}
		return scanLenghtDescription;
	}

	public static String countLabel(int count) {
		String countLabel;
		switch (count){
		case 0:
			countLabel = "Empty";
			break;
		case 1:
			countLabel = "One item";
			break;
		case 2:
			countLabel = "Two items";
			break;
		// Every count other than 0, 1 and 2 lands here, including 3 and negative values.
		default:
			countLabel = "More than 3 items";
			break;
		}
		return countLabel;
	}

	public static String formatAge(long firstUse) {
		String key = "";
		// A zero timestamp is treated as now, so diff comes out near zero and the result is 1 day.
		if (firstUse == 0) {
			firstUse = System.currentTimeMillis();
		}

		// diff is the age in milliseconds, and each bucket is named after its upper bound: a first
		// use 2 days ago fails the 1 day test and gives 3 days.
		long diff = System.currentTimeMillis() - firstUse;

		if (diff < TimeUnit.DAYS.toMillis(1)) {
			key = "1 day";
		} else if (diff < TimeUnit.DAYS.toMillis(3)) { // 1day
			key = "3 days";
		} else if (diff < TimeUnit.DAYS.toMillis(7)) { // 3days
			key = "1 week";
		} else if (diff < TimeUnit.DAYS.toMillis(30)) { // week
			key = "1 month";
		} else if (diff < TimeUnit.DAYS.toMillis(60)) { // month
			key = "2 months";
		} else if (diff < TimeUnit.DAYS.toMillis(180)) { // 2months
			key = "6 months";
		} else if (diff < TimeUnit.DAYS.toMillis(360)) { // 6months
			// The year bucket ends at 360 days, so any age of 360 days or more gives More than 1
			// year.
			key = "1 year";
		} else {
			key = "More than 1 year";
		}
		return key;
	}

	/**
	 * lastUpdate is bucketed as a duration in milliseconds, not as a timestamp; unlike formatAge,
	 * nothing is subtracted from the current time.
	 */
	public static String formatLastUpdate(long lastUpdate) {
		String key = "";
		// One day is 86400000 ms, so the first bound is 108000000 ms, which is 30 hours; the 1.25
		// factor makes this a double comparison.
		if (lastUpdate < (TimeUnit.DAYS.toMillis(1) * 1.25)) {// 30h
			key = "30 hours";
		} else if (lastUpdate < TimeUnit.DAYS.toMillis(3)) { // 1.25days
			key = "3 days";
		} else if (lastUpdate < TimeUnit.DAYS.toMillis(7)) {// 3days
			key = "1 week";
		} else if (lastUpdate < TimeUnit.DAYS.toMillis(30)) {// week
			key = "1 month";
		} else if (lastUpdate < TimeUnit.DAYS.toMillis(60)) {// month
			key = "2 months";
		} else if (lastUpdate < TimeUnit.DAYS.toMillis(180)) {// 2months
			key = "6 months";
		} else if (lastUpdate < TimeUnit.DAYS.toMillis(360)) {// 6months
			key = "1 year";
		} else {
			key = "More than 1 year";
		}
		return key;
	}

}
