package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Tells the device wiper when storage media are mounted or taken away, so a wipe in progress stops
 * with the media and goes on when they are back.
 */
public class MediaWipeReceiver implements BroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
		{
			ModuleBus.sendCommandTo(ModuleAddress.DEVICE_WIPE, CmdCode.SYSTEM_BROADCAST_MEDIA_MOUNT);
		}
		else if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
		{
			ModuleBus.sendCommandTo(ModuleAddress.DEVICE_WIPE, CmdCode.SYSTEM_BROADCAST_MEDIA_EJECT);
		}
	}
}
