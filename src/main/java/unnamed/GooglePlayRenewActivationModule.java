/*
 * Specialises the in-app purchase flow for renewing an existing premium license for one year. A
 * confirmed purchase becomes a renewal request to DEXTER that carries the product name and version
 * of the current PREMIUM license, and the base class then keeps it pending. When activation
 * succeeds, the base class consumes the purchase and calls reportPurchase, which sends the sale to
 * analytics. The module is enabled only for a non-trial license with a valid product code that is
 * valid or recently premium.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class GooglePlayRenewActivationModule extends InAppPurchaseActivationModule {


    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.GOOGLE_PLAY_EXTEND_ACTIVATION;
    }

    @Override
    protected LicenseType getDefaultProduct() {
        return LicenseType.LICENSE_RENEW_ONE_YEAR;
    }

    @Override
    protected ProtectionState computeStatus() {
        ProtectionState moduleStatus = ProtectionState.DEFAULT;
        UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
        // disabled for trials, an invalid product code, or when neither recently premium nor a valid premium license
        if (licenseInfo.isTrial() || !LicenseState.isProductCodeValid() || !(LicenseState.isRecentlyPremium() || licenseInfo.isSuccess())) {
            moduleStatus = ProtectionState.DISABLED;
        }
        return moduleStatus;
    }

    @Override
    protected void activatePurchase(Purchase purchase) {
        // License info is read at purchase time, so the renewal names the product and version
        // being extended.
        UtilityModule.LicenseInfo licenseInfo = LicenseState.getLicenseInfoFor(LicenseManager.LicenseState.PREMIUM);
        ModuleBus.sendCommandWithData(ModuleAddress.DEXTER, CmdCode.LICENSE_ACTIVATE, new ActivationMessage.ActivationRequest(getAddress(),
                ActivationParams.buildRenewalRequest(purchase, licenseInfo.getProductName(), licenseInfo.getProductVersion(),
                        SettingsStore.getSetting(AppSetting.activationDefaultEmail), SettingsStore.getSetting(AppSetting.userCountry), LicenseManager.LicenseState.PREMIUM),
                LicenseManager.LicenseState.PREMIUM));
        // The base call keeps the purchase pending for consumption after a successful activation
        // and tells the UI to wait.
        super.activatePurchase(purchase);
    }

    @Override
    protected void reportPurchase(ProductDetails details, Purchase purchase) {
        PurchaseData data = new PurchaseData();
        // Price micros are divided by 1E06; for example, 12990000 micros becomes 12.99.
        data.setPrice( details.getPriceAmountMicros() / 1E06);
        data.setProductName(ResourceHelper.getString(R.string.full_product_name));
        data.setProductId(details.getProductId());
        data.setAffiliation(details.getType());
        data.setTransactionId(HashCrypto.sha1Base64(purchase.getToken()));
        data.setCurrency(details.getPriceCurrencyCode());
        AnalyticsTracker.sendTransaction(data);
        // The transaction report is the same as for a new purchase, but the event is tagged
        // PURCHASE_RENEW.
        AnalyticsTracker.sendEvent(new AnalyticsEvent2(AnalyticsEvent.PURCHASE_RENEW, LabelFormatter.formatAge(SettingsStore.getSetting(AppSetting.installDate))));
    }
}
