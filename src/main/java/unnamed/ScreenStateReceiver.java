/*
 * Turns screen-off and screen-on broadcasts into system broadcast commands sent to all modules.
 * Any other action is ignored.
 */
package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * This class handles broadcasts about screen power to notify all modules.
 */
public class ScreenStateReceiver implements BroadcastListener, SecondaryBroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		// Compares the action argument, not the intent's own action.
		if (Intent.ACTION_SCREEN_OFF.equals(action))
		{
			ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_SCREEN_OFF);
		}
		else if (Intent.ACTION_SCREEN_ON.equals(action))
		{
			ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_SCREEN_ON);
		}
	}
}
