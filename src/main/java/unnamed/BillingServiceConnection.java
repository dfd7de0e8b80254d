/*
 * Stores the bound billing interface on the helper's service field when the connection comes up,
 * and clears it on disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection {
	final InAppBillingHelper billingService;

	BillingServiceConnection(InAppBillingHelper helper) {
		billingService = helper;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		billingService.service = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		billingService.service = IInAppBillingService.Stub.asInterface(service);
		// Released only after service is assigned, so a waiter on the latch does not resume before
		// the field is filled.
		billingService.bindLatch.release();
	}
}
