/*
 * Wraps the platform in-app billing service for synchronous use. connect binds to the billing
 * service and blocks on bindLatch until a permit is released. Every query method first calls
 * ensureConnected, so callers need not connect explicitly. Replies arrive as bundles or ints where
 * response code 0 counts as success, and the helpers turn them into product details, verified
 * purchases, purchase intents or a boolean. Remote errors are logged and mapped to an empty list,
 * null or false rather than thrown.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.quanorix.ems2.core.EmsApplication;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

@SuppressWarnings("initialization")
public class InAppBillingHelper {
private ServiceConnection serviceConnection;

/**
 * Starts with no permits, so acquire in connect waits until other code releases one;
 * BillingServiceConnection receives this helper in the constructor.
 */
Semaphore bindLatch;

/**
 * Package-visible binder reference; isConnected depends only on whether it is non-null.
 */
IInAppBillingService service;

public InAppBillingHelper() {
	bindLatch = new Semaphore(0);
	serviceConnection = new BillingServiceConnection(this);
}

/**
 * If bindService returns false, the wait is skipped. An interrupt during the wait is logged, and
 * the result still depends only on whether service has been set.
 */
public boolean connect() {
	final Context context = ModuleRegistry.getModule(EmsApplication.class);
	Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	serviceIntent.setPackage("com.android.vending");
	boolean res = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	if (res) {
		try {
			bindLatch.acquire();
		}
		catch (InterruptedException e) {
			Logger.log(16, InAppBillingHelper.class, new Object[]{"${30}", e});
		}
	}
	return isConnected();
}

public boolean isConnected() {
	return service != null;
}

/**
 * Unbinds only when a service is present and clears the field, so the next query reconnects.
 */
public void disconnect() {
	if (isConnected()) {
		final Context context = ModuleRegistry.getModule(EmsApplication.class);
		context.unbindService(serviceConnection);
		service = null;
	}
}

/**
 * Ensures service is connected.
 */
private boolean ensureConnected() {
	if (!isConnected() && !connect()) {
		Logger.log(16, InAppBillingHelper.class, new Object[]{"${31}"});
		return false;
	}
	return true;
}

/**
 * Checks if billing for given item type is supported.
 * @param itemType Item type to check.
 * @return Returns true if billing is supported, otherwise false.
 */
public boolean isBillingSupported(String itemType) {
	if (ensureConnected()) {
		try {
			// A reply of 0 means supported. A dead binder returns false without logging, while
			// other remote errors are logged first.
			int response = service.isBillingSupported(3, PackageUtils.getOwnPackageName(), itemType);
			return response == 0;
		}
		catch (DeadObjectException ignore) {
		}
		catch (RemoteException e) {
			Logger.log(16, InAppBillingHelper.class, new Object[]{"${32}", e});
		}
	}
	return false;
}

/**
 * Sends the ids under ITEM_ID_LIST and parses each JSON string of DETAILS_LIST. A non-zero code, a
 * missing list or a remote error yields an empty list, never null.
 */
public List<ProductDetails> getSkuDetails(List<String> skuIds, String itemType) {
	LinkedList<ProductDetails> result = new LinkedList<ProductDetails>();
	if (ensureConnected()) {
		ArrayList<String> ids = new ArrayList<String>(skuIds);
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", ids);
		try {
			Bundle response = service.getSkuDetails(3, PackageUtils.getOwnPackageName(), itemType, query);
			if (response.getInt("RESPONSE_CODE") == 0) {
				ArrayList<String> list = response.getStringArrayList("DETAILS_LIST");
				if (list != null) {
					for (String detailsInJson : list) {
						ProductDetails product = new ProductDetails(detailsInJson);
						result.add(product);
					}
				}
			}
		}
		catch (DeadObjectException ignore) {
		}
		catch (RemoteException e) {
			Logger.log(16, InAppBillingHelper.class, new Object[]{"${33}", e});
		}
	}
	return result;
}

public List<Purchase> getPurchases(String itemType, String base64PublicKey) {
	List<Purchase> result = new LinkedList<Purchase>();
	if (ensureConnected()) {
		try {
			// The key is parsed once and used to check the signature of every purchase in the
			// reply.
			PublicKey publicKey = LicenseCrypto.parsePublicKey(base64PublicKey);
			String continueToken = null;
			do {
				Bundle response = service.getPurchases(3, PackageUtils.getOwnPackageName(), itemType, continueToken);
				if (response.getInt("RESPONSE_CODE") == 0) {
					ArrayList<String> dataList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					if (dataList != null && dataList.size() > 0) {
						ArrayList<String> signatureList = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						for (int i = 0; i < dataList.size(); i++) {
							Purchase purchase = new Purchase(dataList.get(i), signatureList.get(i));
							// Despite its name, skip is true for purchases that are kept: those
							// whose signature verifies, or test products in debug mode. Rejected
							// ones are only logged.
							boolean skip = (PackageUtils.isDebugMode() && purchase.getProductId().startsWith("android.test")) ||
														 LicenseCrypto.verifySignature(publicKey, dataList.get(i), signatureList.get(i));
							if (skip) {
								result.add(purchase);
							}
							else {
								Logger.log(16, InAppBillingHelper.class, new Object[]{"${34}", purchase});
							}
						}
					}
				}
				continueToken = null;
			}
			while (continueToken != null && continueToken.length() != 0);
		}
		catch (RemoteException e) {
			Logger.log(16, InAppBillingHelper.class, new Object[]{"${35}", e});
		}
	}
	return result;
}

/**
 * Builds licence info from the type's day count and sends it as the extra argument of the buy
 * request. On a zero code the pending intent is paired with that same encoded string; otherwise
 * null is returned.
 */
public PendingRequest requestPurchaseIntent(LicenseType resourceKey, String developerPayLoad) {
	PendingRequest request = null;
	if (ensureConnected()) {
		try {
			String encodedKey = LicenseCrypto.buildLicenceInfo(resourceKey.getDays());
			Bundle response = service.getBuyIntent(3, PackageUtils.getOwnPackageName(), resourceKey.getResourceKey(),
					developerPayLoad, encodedKey);
			if (response.getInt("RESPONSE_CODE") == 0) {
				PendingIntent pendingIntent = response.getParcelable("BUY_INTENT");
				request = new PendingRequest(pendingIntent, encodedKey);
			}
		}
		catch (RemoteException e) {
			Logger.log(16, InAppBillingHelper.class, new Object[]{"${36}", e});
		}
	}
	return request;
}

/**
 * Consumes given purchase.
 * @param purchase Purchase to consume
 * @return Returns true if purchase was successfully consumed, otherwise false.
 */
public boolean consumePurchase(Purchase purchase) {
	boolean result = false;
	if (ensureConnected()) {
		try {
			// Consumes by purchase token, and the result is true only for response 0.
			int response = service.consumePurchase(3, PackageUtils.getOwnPackageName(), purchase.getToken());
			result = response == 0;
		}
		catch (RemoteException e) {
			Logger.log(16, InAppBillingHelper.class, new Object[]{"${37}", e});
		}
	}
	return result;
}

/**
 * Anything but an Intent gives null. A missing RESPONSE_CODE extra defaults to 0 and so counts as
 * success.
 */
public static Purchase parsePurchaseResult(Object data, String encodedKey) {
	Purchase purchase = null;
	if (data instanceof Intent) {
		Intent dataIntent = (Intent) data;
		int responseCode = dataIntent.getIntExtra("RESPONSE_CODE", 0);
		if (responseCode == 0) {
			String dataStr = dataIntent.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = dataIntent.getStringExtra("INAPP_DATA_SIGNATURE");
			// A purchase is returned only when both extras exist and it passes the same
			// debug-or-signature check as getPurchases, with encodedKey parsed as the public key.
			if (dataStr != null && signature != null) {
				purchase = new Purchase(dataStr, signature);
				boolean valid = (PackageUtils.isDebugMode() && purchase.getProductId().startsWith("android.test")) 
						|| LicenseCrypto.verifySignature(LicenseCrypto.parsePublicKey(encodedKey), dataStr, signature);
				purchase = valid ? purchase : null;
			}
		}
	}
	return purchase;
}
}
