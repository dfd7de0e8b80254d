package unnamed;

import android.content.Intent;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Receiver, wake up scheduler on alarm
 */
public class SchedulerWakeUpReceiver implements BroadcastListener, SecondaryBroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if ("com.quanorix.ems2.action.SCHEDULER_WAKE_UP".equals(action) || "com.quanorix.ems2.action.SCHEDULER_ALARM".equals(action))
		{
			// make sure scheduler is running
			ModuleRegistry.getModule(CommandScheduler.class).resume();
		}
	}
}
