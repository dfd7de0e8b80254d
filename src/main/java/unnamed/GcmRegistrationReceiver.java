package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Hands the push provider's registration results and messages to the push messaging module: a
 * registration id as ON_REGISTER, an unregistration as ON_UNREGISTER, a message's extras as
 * ON_MESSAGE. This one listens to Google's broadcasts.
 */
public class GcmRegistrationReceiver implements BroadcastListener
{
	private final String registrationAction;
	private final String receiveAction;

	public GcmRegistrationReceiver()
	{
		this("com.google.android.c2dm.intent.REGISTRATION", "com.google.android.c2dm.intent.RECEIVE");
	}

	protected GcmRegistrationReceiver(String registrationAction, String receiveAction)
	{
		this.registrationAction = registrationAction;
		this.receiveAction = receiveAction;
	}

	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (registrationAction.equals(action))
		{
			String registrationId = intent.getStringExtra("registration_id");
			if (!StringUtils.isEmpty(registrationId))
			{
				ModuleBus.sendCommandWithData(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_REGISTER, registrationId);
			}
			else if (intent.hasExtra("unregistered"))
			{
				ModuleBus.sendCommandWithData(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_UNREGISTER, intent.getStringExtra("unregistered"));
			}
			else
			{
				Logger.log(8, getClass(), new Object[]{"onReceive() registration error: ", intent.getStringExtra("error")});
			}
		}
		else if (receiveAction.equals(action))
		{
			ModuleBus.sendCommandWithData(ModuleAddress.PUSH_MESSAGING, CmdCode.PUSH_MESSAGING_ON_MESSAGE, intent.getExtras());
		}
	}
}
