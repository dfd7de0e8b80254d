package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Hands the referrer of the store's INSTALL_REFERRER broadcast to analytics as the campaign.
 */
public class InstallReferrerReceiver implements BroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if ("com.android.vending.INSTALL_REFERRER".equals(action))
		{
			String referrer = intent.getStringExtra("referrer");
			Logger.log(4, InstallReferrerReceiver.class, new Object[]{"onReceive() referrer: ", referrer});
			if (!StringUtils.isEmpty(referrer))
			{
				ModuleBus.sendCommandWithData(ModuleAddress.ANALYTICS, CmdCode.ANALYTICS_SET_CAMPAIGN, referrer);
			}
		}
	}
}
