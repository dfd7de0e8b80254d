package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Tells all modules when the charger is connected or disconnected.
 */
public class PowerStateReceiver implements BroadcastListener, SecondaryBroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (Intent.ACTION_POWER_CONNECTED.equals(action))
		{
			ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.DEVICE_CHARGER_CONNECTED);
		}
		else if (Intent.ACTION_POWER_DISCONNECTED.equals(action))
		{
			ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.DEVICE_CHARGER_DISCONNECTED);
		}
	}
}
