package unnamed;

import java.util.Locale;

public class LocaleResolver {
	/**
	 * Returned when no entry scores above zero, and also listed first in the table.
	 */
	private static final LocaleEntry DEFAULT_ENTRY = new LocaleEntry("en", "en-US", "EN");

	/**
	 * Order matters: findEntry keeps the first entry with the highest score, so later entries only
	 * win on a strictly higher score. "iw" and "he" both map to "he-il".
	 */
	private static final LocaleEntry[] g_entries = new LocaleEntry[] {
		DEFAULT_ENTRY,
		new LocaleEntry("ar", "ar-eg", "AR"),
		new LocaleEntry("bg", "bg-bg", "BG"),
		new LocaleEntry("cs", "cs-cz", "CS"),
		new LocaleEntry("da", "da-dk", "DA"),
		new LocaleEntry("de", "de-de", "DE"),
		new LocaleEntry("es", "es-es", "ES"),
		new LocaleEntry("es-cl", "es-cl", "ES"),
		new LocaleEntry("fi", "fi-fi", "FI"),
		new LocaleEntry("fr", "fr-fr", "FR"),
		new LocaleEntry("fr-ca", "fr-ca", "FR"),
		new LocaleEntry("he", "he-il", "HE"),
		new LocaleEntry("hu", "hu-hu", "HU"),
		new LocaleEntry("it", "it-it", "IT"),
		new LocaleEntry("iw", "he-il", "HE"),
		new LocaleEntry("ja", "ja-jp", "JA"),
		new LocaleEntry("ko", "ko-kr", "KO"),
		new LocaleEntry("nl", "nl-nl", "NL"),
		new LocaleEntry("no", "no-no", "NO"),
		new LocaleEntry("pl", "pl-pl", "PL"),
		new LocaleEntry("pt", "pt-br", "PT"),
		new LocaleEntry("ro", "ro-ro", "RO"),
		new LocaleEntry("ru", "ru-ru", "RU"),
		new LocaleEntry("kk", "kk-kk", "KK"),
		new LocaleEntry("sk", "sk-sk", "SK"),
		new LocaleEntry("sv", "sv-se", "SV"),
		new LocaleEntry("uk", "uk-ua", "UK"),
		new LocaleEntry("th", "th-th", "TH"),
		new LocaleEntry("tr", "tr-tr", "TR"),
		new LocaleEntry("vi", "vi-vn", "VI"),
		new LocaleEntry("zh-cn", "zh-cn", "CN"),
		new LocaleEntry("zh-tw", "zh-tw", "TW")
	};


	/**
	 * Returns the locale for provided tag
	 *
	 * @param lang
	 *            Locale tag
	 * @return Returns the locale.
	 */
	public static String formatLocale(String lang) {
		// Never null: findEntry falls back to DEFAULT_ENTRY.
		final LocaleEntry r = findEntry(lang);
		// The whole tag goes in as the language, so Locale normally reports no country and the
		// result is just the lowercased tag, for example "de-de".
		final Locale locale = new Locale(r.getLocaleTag());

		return StringUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() :
				StringUtils.format(false, "%s-%s", locale.getLanguage(), locale.getCountry());
	}

	/**
	 * Returns the country tag
	 *
	 * @param lang
	 *            Locale tag
	 * @return Returns the country.
	 */
	public static String getCountryCode(String lang) {
		// Unknown languages give "EN" from the default entry.
		final LocaleEntry r = findEntry(lang);
		return r.getCountryCode();
	}

	/**
	 * Finds the best matching entry in table by comparing the provided lang to
	 * the language tag.
	 *
	 * @param lang
	 *            Language tag to obtain the entry. If empty, the device
	 *            language is used.
	 * @return The entry matching the provided string or the default entry
	 */
	private static LocaleEntry findEntry(String lang) {
		// Null or empty input falls back to the device language.
		if (StringUtils.isEmpty(lang)) {
			lang = DeviceInfo.getLanguage2();
		}

		LocaleEntry best = DEFAULT_ENTRY;
		// Starting at zero means an entry must share at least the language to replace the default.
		int highestScore = 0;

		for (LocaleEntry r : g_entries) {
			// Scores range 0 to 4; for "fr-CA", "fr" scores 2 and "fr-ca" scores 4, so the
			// regional entry wins.
			int score = LanguageCatalog.matchScore(lang, r.getLanguage());
			if (score > highestScore) {
				best = r;
				highestScore = score;
			}
		}

		return best;
	}

	//=========================================================================
	// Nested class definitions.
	//=========================================================================

	/**
	 * A container class for locale.
	 */
	static class LocaleEntry {

		/**
		 * The language.
		 */
		private final String language;

		/**
		 * The locale tag
		 */
		private final String localeTag;

		/**
		 * The country.
		 */
		private final String countryCode;

		/**
		 * Instantiates a new locale entry.
		 *
		 * @param language the language
		 * @param localeTag the locale tag
		 * @param countryCode the country
		 */
		public LocaleEntry(final String language, final String localeTag, final String countryCode) {
			this.language = language;
			this.localeTag = localeTag;
			this.countryCode = countryCode;
		}

		/**
		 * Gets the language.
		 *
		 * @return the language
		 */
		public String getLanguage() {
			return language;
		}

		/**
		 * Gets the locale tag.
		 *
		 * @return the locale tag
		 */
		public String getLocaleTag() {
			return localeTag;
		}

		public String getCountryCode() {
			return countryCode;
		}
	}




}
