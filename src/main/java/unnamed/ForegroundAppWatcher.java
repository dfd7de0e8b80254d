package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.core.EmsApplication;

import java.util.List;

/**
 * Watches, while the device is locked, what is in front: result 1 with true when a call goes on
 * (the lock steps aside for it), with false when another app came in front of the lock screen.
 */
public class ForegroundAppWatcher extends AbstractTask {
	private volatile boolean running = true;

	public void stop() {
		running = false;
		cancel();
	}

	@Override
	public void run() {
		Context context = ModuleRegistry.getModule(EmsApplication.class);
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Boolean last = null;
		while (running && !isCancelled()) {
			boolean inCall = telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			boolean ownInFront = tasks.isEmpty() || tasks.get(0).topActivity == null
					|| context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
			Boolean state = inCall ? Boolean.TRUE : (ownInFront ? null : Boolean.FALSE);
			if (state != null && !state.equals(last)) {
				sendResult(1, state);
			}
			last = state;
			sleepFor(1000);
		}
	}
}
