/*
 * Fixed set of license types, each tied to a resource key string and a length in days. getAllKeys
 * lists the keys in declaration order, and fromKey maps a key back to its type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public enum LicenseType {
	LICENSE_THREE_MONTHS("eset.gp.three_months", 90),
	LICENSE_ONE_YEAR("eset.gp.oneyear", 365),
	LICENSE_SPECIAL_OFFER_ONE_YEAR("eset.gp.oneyear.special", 365),
	LICENSE_ONE_YEAR_LOW("eset.gp.oneyear.lower", 365),
	LICENSE_ONE_YEAR_HIGH("eset.gp.oneyear.higher", 365),
	LICENSE_TWO_YEARS("eset.gp.two_years", 730),
	LICENSE_RENEW_ONE_YEAR("eset.gp.renewoneyear", 365);

	private final String mResKey;
	private final int mDays;

	private LicenseType(final String resKey, final int days) {
		mResKey = resKey;
		mDays = days;
	}

	public String getResourceKey() {
		return mResKey;
	}

	public int getDays() {
		return mDays;
	}

	public static List<String> getAllKeys() {
		final List<String> result = new ArrayList<String>();
		for (LicenseType e : LicenseType.values()) {
			result.add(e.getResourceKey());
		}

		return result;
	}

	/**
	 * Linear search on exact key match; an empty or unknown key returns null, so callers must
	 * check for it.
	 */
	public static LicenseType fromKey(final String resKey) {
		if (!StringUtils.isEmpty(resKey)) {
			for (LicenseType e : LicenseType.values()) {
				if (e.getResourceKey().equals(resKey)) {
					return e;
				}
			}
		}

		return null;
	}
}
