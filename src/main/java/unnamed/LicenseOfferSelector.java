package unnamed;

import java.util.List;

/**
 * Gathers together LicenseOffer extraction from lists.
 */
public class LicenseOfferSelector {

    public static List<LicenseOffer> getLicenseOffers() {
        return SettingsStore.getListSetting(AppSetting.activationAllProductsPriceList);
    }

    public static LicenseOffer findOneYearOffer(List<LicenseOffer> offers) {
        return findOfferByCode(offers, LicenseType.LICENSE_ONE_YEAR.getResourceKey());
    }

    public static LicenseOffer findSpecialOfferOneYear(List<LicenseOffer> offers) {
        return findOfferByCode(offers, LicenseType.LICENSE_SPECIAL_OFFER_ONE_YEAR.getResourceKey());
    }

    /**
     * Returns a discount in whole percent rounded down to a multiple of 5; for example prices 100
     * and 63 give 37, then 35. Without both offers or a price above zero, defaultDiscount is
     * returned.
     */
    public static int calculateDiscount(LicenseOffer baseOffer, LicenseOffer successiveOffer, int defaultDiscount) {
        if (baseOffer != null && successiveOffer != null && baseOffer.getPrice() > 0) {
            int exactDiscount = (int) (100 - (((float) successiveOffer.getPrice() / (float) baseOffer.getPrice()) * 100));
            int discount = exactDiscount - (exactDiscount % 5);
            return discount;
        }

        return defaultDiscount;
    }

    private static LicenseOffer findOfferByCode(List<LicenseOffer> offers, String productCode) {
        for (LicenseOffer offer : offers) {
            // Compares the code with the offer name; the first match wins.
            if (productCode.equals(offer.getName())) {
                return offer;
            }
        }
        return null;
    }
}
