package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Tells the on-access antivirus when storage media are mounted or taken away, so it watches the
 * download folders of the drives present.
 */
public class MediaAntivirusReceiver implements BroadcastListener
{
	private final ModuleAddress target;

	public MediaAntivirusReceiver()
	{
		this(ModuleAddress.ON_ACCESS_ANTIVIRUS);
	}

	/** Tells the given module instead. */
	protected MediaAntivirusReceiver(ModuleAddress target)
	{
		this.target = target;
	}

	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action))
		{
			ModuleBus.sendCommandTo(target, CmdCode.SYSTEM_BROADCAST_MEDIA_MOUNT);
		}
		else if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action))
		{
			ModuleBus.sendCommandTo(target, CmdCode.SYSTEM_BROADCAST_MEDIA_EJECT);
		}
	}
}
