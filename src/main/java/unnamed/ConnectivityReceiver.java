package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Tells the device audit that the connectivity has changed.
 */
public class ConnectivityReceiver implements BroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
		{
			ModuleBus.sendCommandTo(ModuleAddress.DEVICE_AUDIT, CmdCode.DEVICE_AUDIT_CONNECTIVITY_CHANGED);
		}
	}
}
