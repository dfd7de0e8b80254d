/*
 * Returns the methods declared on the system TelephonyManager obtained from the application
 * context, or an empty array when that service is unavailable.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

import java.lang.reflect.Method;

public class TelephonyMethods {

	public static Method[] getTelephonyMethods() {
		TelephonyManager tm = (TelephonyManager) ((Context) ModuleRegistry.getModule(EmsApplication.class)).getSystemService(Context.TELEPHONY_SERVICE);

		return tm != null ? ReflectionUtils.getDeclaredMethods2(tm) : new Method[0];
	}
}
