/*
 * Builds and caches the list of UI languages this product supports and matches language tags
 * against it. The configured codes are looked up in a fixed table of name-resource and code pairs.
 * The result is sorted by localized name and headed by an empty-code default entry when more than
 * one language is configured. matchScore ranks how closely two language tags agree, and
 * findLanguage uses it to pick the best list entry; LocaleResolver uses it for its own table.
 */
package unnamed;

import com.quanorix.ems2.R;

import java.text.Collator;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

public class LanguageCatalog {
	public static class LocaleTag {
		private final String language;

		private final String country;

		private final String variant;

		/**
		 * Splits on underscore or hyphen. For example, "pt_BR" gives pt, BR and no variant. Any
		 * other part count, one part or four or more, keeps the whole tag as the language with
		 * empty country and variant.
		 */
		public LocaleTag(String tag) {
			final String[] parts = tag.split("[_-]");
			switch (parts.length) {
				case 2:
					language = parts[0];
					country = parts[1];
					variant = "";
					break;
				case 3:
					language = parts[0];
					country = parts[1];
					variant = parts[2];
					break;
				default:
					language = tag;
					country = variant = "";
					break;
			}
		}

		public String getLanguage() {
			return language;
		}

		public String getCountry() {
			return country;
		}

		public String getVariant() {
			return variant;
		}
	}

	public static class LanguageOption {
		private final int nameResId;
		private final String code;

		public LanguageOption(int nameResId, String code) {
			this.nameResId = nameResId;
			this.code = code;
		}

		public int getNameResId() {
			return nameResId;
		}

		public String getCode() {
			return code;
		}
		
		/**
		 * Two options are equal only if both the name resource and the code match, so language_heb
		 * with "iw" differs from language_heb with "he".
		 */
		@Override
		public boolean equals(Object obj) {
			boolean eq = false;
			if (obj instanceof LanguageOption) {
				LanguageOption obj1 = (LanguageOption)obj;
				eq = nameResId == obj1.nameResId && code.equals(obj1.code);
			}
			return eq;
		}
		
		@Override
		public String toString() {
			// Returns the localized name, so a list or spinner showing these options displays that
			// name.
			return ResourceHelper.getString2(nameResId);
		}
	}

    /**
     * Filled once, lazily, by loadLanguages; getLanguages hands out this same list instance to
     * every caller.
     */
    private static LinkedList<LanguageOption> cachedLanguages ;
    
    /**
     * Lookup table for config codes. Order only matters for duplicate codes, where the first entry
     * wins.
     */
    private static final LanguageOption[] LANGUAGES = new LanguageOption[] {
            new LanguageOption(R.string.language_eng, "en"),
            new LanguageOption(R.string.language_plk, "pl"),
            new LanguageOption(R.string.language_dan, "da"),
            new LanguageOption(R.string.language_fin, "fi"),
            new LanguageOption(R.string.language_nor, "no"),
            new LanguageOption(R.string.language_jpn, "ja"),
            new LanguageOption(R.string.language_rus, "ru"),
            new LanguageOption(R.string.language_hun, "hu"),
            new LanguageOption(R.string.language_ell, "el"),
            new LanguageOption(R.string.language_esn, "es"),
            new LanguageOption(R.string.language_deu, "de"),
            new LanguageOption(R.string.language_ptb, "pt_BR"),
            new LanguageOption(R.string.language_nld, "nl"),
            new LanguageOption(R.string.language_fra, "fr"),
            new LanguageOption(R.string.language_rom, "ro"),
            new LanguageOption(R.string.language_trk, "tr"),
            new LanguageOption(R.string.language_sve, "sv"),
            new LanguageOption(R.string.language_chs, "zh_CN"),
            new LanguageOption(R.string.language_cht, "zh_TW"),
            new LanguageOption(R.string.language_ita, "it"),
            new LanguageOption(R.string.language_frc, "fr_CA"),
            new LanguageOption(R.string.language_kor, "ko"),
            new LanguageOption(R.string.language_esl, "es_CL"),
            new LanguageOption(R.string.language_csy, "cs"),
            new LanguageOption(R.string.language_sky, "sk"),
            new LanguageOption(R.string.language_heb, "iw"),
            new LanguageOption(R.string.language_heb, "he"),
            new LanguageOption(R.string.language_ara, "ar"),
            new LanguageOption(R.string.language_vie, "vi"),
            new LanguageOption(R.string.language_bgr, "bg"),
            new LanguageOption(R.string.language_tha, "th"),
            new LanguageOption(R.string.language_ukr, "uk"),
            new LanguageOption(R.string.language_kaz, "kk"),
            new LanguageOption(R.string.language_lit, "lt"),
            new LanguageOption(R.string.language_slv, "sl")
	};

    /**
     * Set by loadLanguages to the first matched configured language, or to the empty-code entry
     * when nothing matched in the single or empty case.
     */
    private static LanguageOption defaultLanguage = null;

    public synchronized static LinkedList<LanguageOption> getLanguages() {
        if (cachedLanguages==null) {
            loadLanguages();
        }
        return cachedLanguages;
    }

    /**
     * Config codes are matched case-insensitively, in config order, taking the first table entry
     * with that code. Codes missing from the table are skipped.
     */
    private static void loadLanguages() {
        cachedLanguages = new LinkedList<LanguageOption>();
        if (ProductConfigs.getProductConfig().supportedLanguages.size() > 1) {
            for (String code : ProductConfigs.getProductConfig().supportedLanguages) {
                for (LanguageOption lang : LANGUAGES) {
                    if (lang.getCode().equalsIgnoreCase(code)) {
                        cachedLanguages.add(lang);
                        break;
                    }
                }
            }
            // Read before sorting and before the empty-code entry goes in, so the default is the
            // first configured code that the table knows. For example, config de, en gives de.
            defaultLanguage = cachedLanguages.get(0);
            sortLanguages(cachedLanguages);
            // The empty-code choice goes at the head only in the multi-language case, after
            // sorting, so it stays first.
            cachedLanguages.add(0, new LanguageOption(R.string.language_default, ""));
        } else {
            if (ProductConfigs.getProductConfig().supportedLanguages.size() == 1) {
                String code = ProductConfigs.getProductConfig().supportedLanguages.get(0);
                for (LanguageOption lang : LANGUAGES) {
                    if (lang.getCode().equalsIgnoreCase(code)) {
                        cachedLanguages.add(lang);
                        break;
                    }
                }
            }
            // No configured language, or one the table doesn't know, leaves a single empty-code
            // default entry.
            if (cachedLanguages.isEmpty()) {
                cachedLanguages.add(new LanguageOption(R.string.language_default, ""));
            }
            defaultLanguage = cachedLanguages.get(0);
        }
    }

    /**
     * Sorts in place with a Collator for the device's default locale, comparing localized names.
     */
    private static void sortLanguages(LinkedList<LanguageOption> cachedLanguages2) {
        final Collator localeComparator = Collator.getInstance(Locale.getDefault());
        Collections.sort(cachedLanguages2, new LanguageNameComparator(localeComparator));
    }

    /**
     * Finds the best matching entry in table by comparing the provided lang to
     * the language tag.
     * 
     * @param lang Language tag to obtain the entry.
     * @return The locale matching the provided string or
     *         {@link #getDefaultLanguage()}
     */
    public static LanguageOption findLanguage(String lang) {    	
    	// Only a strictly higher score replaces the result, so among equal scores the entry
    	// earlier in the sorted list wins. A score of 0 everywhere falls back to the default
    	// language.
    	LanguageOption result = null;
		int highestScore = 0;

		for (LanguageOption r : getLanguages()) {
			int score = matchScore(lang, r.getCode());
			if (score > highestScore) {
				result = r;
				highestScore = score;
			}
		}

		return (result == null) ? getDefaultLanguage() : result;
    }
    
    public static LanguageOption getDefaultLanguage() {
        if (defaultLanguage == null) {
            loadLanguages();
        }
        return defaultLanguage;
    }
    
    /**
     * Scores from 0 to 4. For example, pt_BR against pt_BR gives 1+1+1+1 = 4, pt against pt_BR
     * gives 2, pt_PT against pt_BR gives 1, and fr against de gives 0.
     */
    public static int matchScore(String lang1, String lang2) {
        final LocaleTag tag1 = new LocaleTag(lang1);
        final LocaleTag tag2 = new LocaleTag(lang2);

        // Only tags with the same language get a positive score.
        int score = (tag1.getLanguage().equalsIgnoreCase(tag2.getLanguage())) ? 1 : 0;

        if (score > 0) {
            // One point when either country is empty or both match, so a bare language code still
            // partly matches a regional one.
            if (StringUtils.isEmpty(tag1.getCountry()) || StringUtils.isEmpty(tag2.getCountry())
                    || tag1.getCountry().equalsIgnoreCase(tag2.getCountry())) {
                ++score;
            }

            // Another point only when the countries truly agree, both empty or equal, and only
            // then are variants compared for the last point.
            if ((StringUtils.isEmpty(tag1.getCountry()) && StringUtils.isEmpty(tag2.getCountry()))
                    || tag1.getCountry().equalsIgnoreCase(tag2.getCountry())) {
                score++;

                if ((StringUtils.isEmpty(tag1.getVariant()) && StringUtils.isEmpty(tag2.getVariant()))
                        || tag1.getVariant().equalsIgnoreCase(tag2.getVariant())) {
                    score++;
                }
            }
        }

        return score;
    }
	
}
