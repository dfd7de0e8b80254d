/*
 * Registers one shared CallStateListener for call-state changes with the TelephonyManager, reached
 * through the application object in ModuleRegistry; it does nothing if the service is missing.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

public class PhoneStateMonitor
{
	private static final PhoneStateListener listener = new CallStateListener();
	
	public static void startListening()
	{
		TelephonyManager tm = (TelephonyManager)ModuleRegistry.getModule(EmsApplication.class).getSystemService(
			Context.TELEPHONY_SERVICE);
		if (tm != null)
		{
			tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
}
