/*
 * Plain data holder for a country filter: a set of countries whose meaning depends on the mode
 * (excluded or included), a validity window from validFrom to validTo stored as longs, and a
 * single country string. The class only stores these values; it does not itself test a country
 * against the set or check the window, so callers apply that logic.
 */
package unnamed;

import java.util.Set;

public class CountryFilter {
	/**
	 * Filter mode enum, tells how to interpret the set of countries.
	 */
	public static enum FilterMode {
		EXCLUDE_COUNTRIES,
		INCLUDE_COUNTRIES
	}

	// the set of countries interpreted depending on the mode
	private Set<String> countries;
	private FilterMode mode;

	private long validFrom;
	private long validTo;

	private String country;

    public Set<String> getCountries() {
        return countries;
    }

    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }

    public long getValidTo() {
        return validTo;
    }

    public void setValidTo(long validTo) {
        this.validTo = validTo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public FilterMode getMode() {
        return mode;
    }

    public void setMode(FilterMode mode) {
        this.mode = mode;
    }
}
