package unnamed;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;

import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Buys and prices products in the Amazon Appstore and asks it for the user id. Each call waits
 * (up to a minute) on the calling task's thread for the store's answer.
 */
public class PurchaseManager implements PurchasingObserver {
    private final Semaphore answered = new Semaphore(0);
    private Object response;

    /**
     * The token, user and product of a successful purchase with the last known price; a failed
     * request counts as canceled, anything else (also no answer) as an error.
     */
    public PurchaseResult purchase(final String productId) {
        Object answer = ask(() -> PurchasingManager.initiatePurchaseRequest(productId));
        if (!(answer instanceof PurchaseResponse)) {
            return PurchaseResult.ERROR;
        }
        PurchaseResponse purchase = (PurchaseResponse) answer;
        switch (purchase.getPurchaseRequestStatus()) {
        case SUCCESSFUL:
            return new PurchaseResult(purchase.getReceipt().getPurchaseToken(), purchase.getUserId(),
                    purchase.getReceipt().getSku(), SettingsStore.getSetting(AppSetting.activationDefaultProductPrice));
        case FAILED:
            return PurchaseResult.CANCELED;
        default:
            return PurchaseResult.ERROR;
        }
    }

    /** The product's price text, or null when the store gives none. */
    public String getPrice(final String productId) {
        Object answer = ask(() -> PurchasingManager.initiateItemDataRequest(Collections.singleton(productId)));
        if (answer instanceof ItemDataResponse && ((ItemDataResponse) answer).getItemData() != null) {
            Item item = ((ItemDataResponse) answer).getItemData().get(productId);
            return item != null ? item.getPrice() : null;
        }
        return null;
    }

    /** The store's user id, or null when the store gives none. */
    public String currentUserId() {
        Object answer = ask(PurchasingManager::initiateGetUserIdRequest);
        if (answer instanceof GetUserIdResponse
                && ((GetUserIdResponse) answer).getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
            return ((GetUserIdResponse) answer).getUserId();
        }
        return null;
    }

    private synchronized Object ask(Runnable request) {
        answered.drainPermits();
        response = null;
        PurchasingManager.registerObserver(this);
        request.run();
        try {
            answered.tryAcquire(60000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.log(16, PurchaseManager.class, new Object[]{"store request interrupted", e});
        }
        return response;
    }

    private void answer(Object storeResponse) {
        response = storeResponse;
        answered.release();
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse userIdResponse) {
        answer(userIdResponse);
    }

    @Override
    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        answer(itemDataResponse);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        answer(purchaseResponse);
    }
}
