package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Helper class for getting information about battery status.
*/
public class BatteryStatus
{
	/**
	 * Determines whether battery is fully charged.
	 *
	 * @return True if battery is fully charged, false otherwise.
	 */
	public static boolean isBatteryFull()
	{
		float level = getBatteryLevel();
		// 0.995 tolerates rounding, e.g. 199/200. An unavailable level (-1) is never full.
		return level >= 0.995f;
	}

	/**
	 * Determines whether battery is charging or not.
	 *
	 * @return True if battery is being charged, false otherwise.
	 */
	public static boolean isCharging()
	{
		boolean result = false;

		Intent batteryIntent = getBatteryIntent();
		if (batteryIntent != null)
		{
			// Full or discharging both report false; only CHARGING counts.
			int battChargeStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			result = battChargeStatus == BatteryManager.BATTERY_STATUS_CHARGING;
		}

		return result;
	}

	/**
	 * Returns battery charge level.
	 *
	 * @return Battery charge level (0.0 - 1.0), -1 if unavailable
	 */
	public static float getBatteryLevel()
	{
		float result = -1.0f;

		Intent batteryIntent = getBatteryIntent();
		if (batteryIntent != null)
		{
			int level = batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// A missing scale is -1 and gives a negative ratio, not -1.0 exactly, unless level is
			// also missing: then -1 / -1 gives 1.0.
			if (scale != 0)
			{
				result = level / (float) scale;
			}
		}

		return result;
	}

	private static Intent getBatteryIntent()
	{
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		// A null receiver returns the sticky battery intent without registering anything.
		return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
}
