/*
 * Orders LanguageOption entries by their localized display names using the given Collator, so the
 * sort follows that locale's collation rules.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

final class LanguageNameComparator implements Comparator {

    final Collator collator;

    LanguageNameComparator(Collator collator) {
        this.collator = collator;
    }

    /**
     * Raw Comparator: an element that is not a LanguageOption throws ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((LanguageCatalog.LanguageOption) o1, (LanguageCatalog.LanguageOption) o2);
    }

    public int compareNames(LanguageCatalog.LanguageOption object1, LanguageCatalog.LanguageOption object2) {
        return collator.compare(ResourceHelper.getString2(object1.getNameResId()),
                ResourceHelper.getString2(object2.getNameResId()));
    }
}
