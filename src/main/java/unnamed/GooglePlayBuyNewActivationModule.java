/*
 * Specialises the in-app purchase flow for buying a new one-year license. The base class drives
 * billing, while this class supplies the default product, turns a confirmed purchase into a
 * PREMIUM activation request to DEXTER, and reports the sale to analytics once the base class sees
 * the activation succeed. Its status is DISABLED when a non-trial premium license is valid or
 * recently premium and the product code is valid, so a purchase is offered only in other states.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class GooglePlayBuyNewActivationModule extends InAppPurchaseActivationModule {

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.GOOGLE_PLAY_BUY_NEW_ACTIVATION;
    }

    @Override
    protected LicenseType getDefaultProduct() {
        return LicenseType.LICENSE_ONE_YEAR;
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState moduleStatus = ProtectionState.DEFAULT;
        UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
        // disabled for a non-trial premium license that is valid or recently premium, when the product code is valid
        if ((licenseInfo.isSuccess() && !licenseInfo.isTrial()) || (!licenseInfo.isTrial() && LicenseState.isRecentlyPremium())) {
            if (LicenseState.isProductCodeValid()) {
                moduleStatus = ProtectionState.DISABLED;
            }
        }
        return moduleStatus;
    }

    @Override
    protected void activatePurchase(Purchase purchase) {
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE,
                new ActivationMessage.ActivationRequest(getAddress(), ActivationParams.buildActivationRequest(
                        purchase, SettingsStore.getSetting(AppSetting.activationDefaultEmail), SettingsStore.getSetting(AppSetting.userCountry),
                        LicenseManager.LicenseState.PREMIUM), LicenseManager.LicenseState.PREMIUM));
        // The base call stores the purchase as pending, so it can be consumed when the activation
        // result arrives, and tells the UI to wait.
        super.activatePurchase(purchase);
    }

    @Override
    protected void reportPurchase(ProductDetails details, Purchase purchase) {
        PurchaseData data = new PurchaseData();
        // Price micros are divided by 1E06 to get currency units; for example, 4990000 micros
        // becomes 4.99.
        data.setPrice( details.getPriceAmountMicros() / 1E06);
        data.setProductName(ResourceHelper.getString(R.string.full_product_name));
        data.setProductId(details.getProductId());
        data.setAffiliation(details.getType());
        // The transaction id is derived from the purchase token through sha1Base64 rather than
        // being the token itself.
        data.setTransactionId(HashCrypto.sha1Base64(purchase.getToken()));
        data.setCurrency(details.getPriceCurrencyCode());
        AnalyticsTracker.sendTransaction(data);
        // The event label is built from the stored install date by LabelFormatter.formatAge.
        AnalyticsTracker.sendEvent(new AnalyticsEvent2(AnalyticsEvent.PURCHASE_NEW, LabelFormatter.formatAge(SettingsStore.getSetting(AppSetting.installDate))));
    }
}
