package unnamed;

import android.content.Intent;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * Hands incoming SMS, ringing calls and outgoing calls to the antispam module, which checks them
 * against the filter rules; a blocked SMS is not passed on, a blocked outgoing call is not placed.
 */
public class SmsAndCallReceiver implements BroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action))
		{
			SmsMessage2 sms = MessageStore.parseIncomingSms(intent.getExtras());
			if (sms != null && Boolean.TRUE.equals(ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_CORE, CmdCode.ANTISPAM_SMS_RECIEVED, sms).getResult()))
			{
				receiver.abortBroadcast();
			}
		}
		else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action))
		{
			if (CallUtils.isRinging(intent.getExtras()))
			{
				ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_CORE, CmdCode.SYSTEM_BROADCAST_INCOMMING_CALL, CallUtils.getIncomingNumber(intent.getExtras()));
			}
		}
		else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action))
		{
			if (Boolean.TRUE.equals(ModuleBus.sendCommandWithData(ModuleAddress.ANTISPAM_CORE, CmdCode.SYSTEM_BROADCAST_OUTGOING_CALL, CallUtils.getPhoneNumberExtra(intent.getExtras())).getResult()))
			{
				receiver.setResultData(null);
			}
		}
	}
}
