package unnamed;

import android.content.Intent;

import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Receiver, runs the secondary action of a notification that the user swiped away
 * (see NotificationHelper's delete intent).
 */
public class NotificationDeleteReceiver implements BroadcastListener, SecondaryBroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if ("com.quanorix.ems2.action.NOTIFICATION_DELETED".equals(intent.getStringExtra("ACTION")))
		{
			NotificationHelper.getInstance().runSecondaryAction(intent.getIntExtra("REAL_NOTIFICATION_ID", 0));
		}
	}
}
