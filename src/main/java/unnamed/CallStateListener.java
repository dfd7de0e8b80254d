/*
 * Watches telephony call states and notifies the antispam core when a call ends, meaning a change
 * from off-hook to idle; ringing followed by idle sends nothing.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

final class CallStateListener extends PhoneStateListener
{
	private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK && state == TelephonyManager.CALL_STATE_IDLE)
		{
			ModuleBus.sendCommandTo(ModuleAddress.ANTISPAM_CORE, CmdCode.PHONE_STATE_CALL_ENDED);
		}
		lastCallState = state;
	}
}
