package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.quanorix.ems2.core.EmsApplication;

/**
 * Reference-counted holder of one partial wake lock shared by the whole process; all state is
 * guarded by lock.
 */
public class WakeLockManager
{
	private static Object lock = new Object();
	private static PowerManager.WakeLock wakeLock = null;
	private static int counter = 0;
	
	private WakeLockManager()
	{
	}
	
	public static void acquire()
	{
		synchronized (lock)
		{
			// Only the first acquire creates and takes the lock; later calls just raise the count.
			if (wakeLock == null)
			{
				Context context = ModuleRegistry.getModule(EmsApplication.class);
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				
				// A partial wake lock keeps the CPU running while the screen may turn off.
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockManager.class.toString());
				wakeLock.acquire();
			}
			counter++;
			Logger.log(8, WakeLockManager.class, new Object[]{"acquireWakeLock, counter=", counter});
		}
	}
	
	public static void release()
	{
		synchronized (lock)
		{
			// A release with no active lock only logs and leaves counter untouched, so it never
			// goes negative.
			if (wakeLock != null)
			{
				counter--;
				// The lock is released only when the last acquire is matched.
				if (counter == 0)
				{
					wakeLock.release();
					wakeLock = null;
					Logger.log(8, WakeLockManager.class, new Object[]{"releaseWakeLock, lock released"});
				}
				else
				{
					Logger.log(8, WakeLockManager.class, new Object[]{"releaseWakeLock, count=", counter});
				}
			}
			else
			{
				Logger.log(8, WakeLockManager.class, new Object[]{"releaseWakeLock failed, no active wake lock!"});
			}
		}
	}
	
	public static void scheduleAlarm(long timeMillis)
	{
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent("com.quanorix.ems2.action.SCHEDULER_ALARM");
		// Android 8+ delivers implicit broadcasts to no manifest receiver: the package keeps CoreReceiver reachable.
		intent.setPackage(context.getPackageName());
		// Both alarms use request code 0 but different actions, so they are separate
		// PendingIntents; scheduling the same action again replaces its earlier alarm.
		// Android 12+ requires a mutability flag; FLAG_IMMUTABLE keeps the old behaviour.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		// RTC fires at wall-clock time but does not wake a sleeping device.
		am.set(AlarmManager.RTC, timeMillis, pendingIntent);
	}
	
	public static void scheduleWakeupAlarm(long timeMillis)
	{
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		Intent intent = new Intent("com.quanorix.ems2.action.SCHEDULER_WAKE_UP");
		// Android 8+ delivers implicit broadcasts to no manifest receiver: the package keeps CoreReceiver reachable.
		intent.setPackage(context.getPackageName());
		// Android 12+ requires a mutability flag; FLAG_IMMUTABLE keeps the old behaviour.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		
		// RTC_WAKEUP wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
	}
	
	public static int getLockCount()
	{
		// Read without taking lock.
		return counter;
	}
}
