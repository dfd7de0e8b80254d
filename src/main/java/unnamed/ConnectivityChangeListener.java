package unnamed;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * On a network change, sends the scheduled commands that waited for the network and tells all
 * modules.
 */
public class ConnectivityChangeListener implements BroadcastListener, SecondaryBroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
		{
			ModuleRegistry.getModule(CommandScheduler.class).resume();
			ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_CONNECTIVITY_CHANGE);
		}
	}
}
