package unnamed;

import android.content.Intent;
import android.location.LocationManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * This class handles broadcasts about enabled/disabled location providers.
 */
public class LocationProvidersReceiver implements BroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action))
		{
			// Forward the event to the antitheft portal
			ModuleBus.sendCommandTo(ModuleAddress.ANTITHEFT_PORTAL, CmdCode.ANTITHEFT_ON_PROVIDERS_CHANGED);
		}
	}
}
