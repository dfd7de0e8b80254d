/*
 * Reads the stored price list and picks single offers from it by the resource key of a licence
 * type. It also turns the prices of two offers into a percentage discount.
 */
package unnamed;

import java.util.List;

/**
 * Gathers together the extraction of licence offers (the entries of the price list) from lists.
 */
public class LicenseOfferSelector {

    public static List<ProfileEntry> getLicenseOffers() {
        return SettingsStore.getListSetting(AppSetting.activationAllProductsPriceList);
    }

    public static ProfileEntry findOneYearOffer(List<ProfileEntry> offers) {
        return findOfferByCode(offers, LicenseType.LICENSE_ONE_YEAR.getResourceKey());
    }

    public static ProfileEntry findSpecialOfferOneYear(List<ProfileEntry> offers) {
        return findOfferByCode(offers, LicenseType.LICENSE_SPECIAL_OFFER_ONE_YEAR.getResourceKey());
    }

    /**
     * Rounds down to a multiple of five. Example: counts 40 and 27 give 100 minus 67.5, which is
     * 32.5, truncated to 32 and then lowered to 30. A missing offer or a base count of zero or
     * less returns defaultDiscount.
     */
    public static int calculateDiscount(ProfileEntry baseOffer, ProfileEntry successiveOffer, int defaultDiscount) {
        if (baseOffer != null && successiveOffer != null && baseOffer.getCount() > 0) {
            int exactDiscount = (int) (100 - (((float) successiveOffer.getCount() / (float) baseOffer.getCount()) * 100));
            int discount = exactDiscount - (exactDiscount % 5);
            return discount;
        }

        return defaultDiscount;
    }

    /**
     * Compares the code with each offer's name and returns the first match, or null when none
     * matches.
     */
    private static ProfileEntry findOfferByCode(List<ProfileEntry> offers, String productCode) {
        for (ProfileEntry offer : offers) {
            if (productCode.equals(offer.getName())) {
                return offer;
            }
        }
        return null;
    }
}
