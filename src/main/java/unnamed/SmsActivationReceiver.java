package unnamed;

import android.content.Intent;
import android.provider.Telephony;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * This class passes received SMS messages to the SMS activation module.
 */
public class SmsActivationReceiver implements BroadcastListener, SecondaryBroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action))
		{
			SmsMessage2 smsMessage = MessageStore.parseIncomingSms(intent.getExtras());

			// Check if not empty sms,
			// If the product is already activated, stop handling it.
			if (smsMessage != null && !StringUtils.isEmpty(smsMessage.getSender()) && !LicenseState.isActivated())
			{
				// try to handle it
				Boolean handled = (Boolean) ModuleBus.sendCommandWithData(ModuleAddress.SMS_ACTIVATION, CmdCode.ACTIVATION_HANDLE_SMS, smsMessage).getResult();
				if (handled != null && handled)
				{
					// it was handled, so we wont handle it any longer
					receiver.abortBroadcast();
				}
			}
		}
	}
}
