/*
 * Registers and unregisters one shared SimStateListener for service-state changes with the system
 * TelephonyManager, which it obtains through the application module cast to a Context.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

public class PhoneStateHelper {

	// enable to receive events from PhoneStateListener
	private static final PhoneStateListener listener = new SimStateListener();

	public static void startListening() {
		TelephonyManager telephonyManager = (TelephonyManager) ((Context) ModuleRegistry
				.<EmsApplication> getModule(EmsApplication.class))
				.getSystemService(Context.TELEPHONY_SERVICE);

		// When the service is null, registration is left untouched.
		if (telephonyManager != null) {
			telephonyManager.listen(listener,
					PhoneStateListener.LISTEN_SERVICE_STATE);
		}
	}

	public static void stopListening() {
		TelephonyManager telephonyManager = (TelephonyManager) ((Context) ModuleRegistry
				.<EmsApplication> getModule(EmsApplication.class))
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyManager != null) {
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
	}
}
