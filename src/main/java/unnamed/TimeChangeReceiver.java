package unnamed;

import android.content.Intent;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Receiver, lets the scheduler recompute its due commands when the clock or time zone is changed.
 */
public class TimeChangeReceiver implements BroadcastListener, SecondaryBroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action))
		{
			ModuleRegistry.getModule(CommandScheduler.class).resume();
		}
	}
}
