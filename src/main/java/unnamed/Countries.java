package unnamed;

import com.quanorix.ems2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The countries a user can pick, by ISO 3166 code, named in the current language and sorted by
 * name, after a "select one" entry at index 0.
 */
public class Countries {
	private Countries() {}

	public static class Country {
		private final String code;

		public Country(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		@Override
		public String toString() {
			return code.isEmpty() ? ResourceHelper.getString2(R.string.common_select_one) : new Locale("", code).getDisplayCountry();
		}
	}

	public static List<Country> getAll() {
		List<Country> countries = new ArrayList<>();
		for (String code : Locale.getISOCountries()) {
			countries.add(new Country(code));
		}
		Collections.sort(countries, new Comparator<Country>() {
			@Override
			public int compare(Country a, Country b) {
				return a.toString().compareTo(b.toString());
			}
		});
		countries.add(0, new Country(""));
		return countries;
	}
}
