package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Tells all modules when the charger is connected or disconnected, and the anti-theft portal when
 * the battery runs low or is okay again.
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
		else if (Intent.ACTION_BATTERY_LOW.equals(action))
		{
			ModuleBus.sendRdmMessage(RdmEventType.BATTERY_LOW);
		}
		else if (Intent.ACTION_BATTERY_OKAY.equals(action))
		{
			ModuleBus.sendRdmMessage(RdmEventType.BATTERY_OK);
		}
	}
}
