package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * This class handles broadcasts about SIM card status change and notifies the interested modules.
 */
public class SimStateReceiver implements BroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if ("android.intent.action.SIM_STATE_CHANGED".equals(action))
		{
			Logger.log(4, SimStateReceiver.class, new Object[]{"onReceive() SIM status changed"});

			// Inform the SIM matching
			ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_SIM_MATCHING, CmdCode.ANTITHEFT_SIM_STATE_CHANGED);
			// Inform the device audit
			ModuleBus.sendCommandTo(ModuleAddress.DEVICE_AUDIT, CmdCode.DEVICE_AUDIT_SIM_STATE_CHANGED);
			ModuleBus.sendCommandTo(ModuleAddress.DEVICE_LOCK, CmdCode.DEVICE_LOCK_SIM_STATE_CHANGED);
		}
	}
}
