package unnamed;

import android.content.Intent;
import android.provider.Telephony;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * This class handles broadcasts about SMS messages so the SMS commands module can inspect
 * them for potential antitheft commands.
 */
public class SmsCommandReceiver implements BroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action))
		{
			SmsMessage2 smsMessage = MessageStore.parseIncomingSms(intent.getExtras());
			if (smsMessage != null)
			{
				Boolean handled = (Boolean) ModuleBus.sendCommandWithData(ModuleAddress.SMS_COMMANDS, CmdCode.ANTITHEFT_SMS_COMMAND_RECIEVED, smsMessage).getResult();
				if (handled != null && handled)
				{
					// it was handled (dispatched), so we wont handle it any longer
					receiver.abortBroadcast();
				}
			}
		}
	}
}
