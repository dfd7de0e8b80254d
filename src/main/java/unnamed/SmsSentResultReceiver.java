/*
 * Converts an SMS sent-result broadcast into a SendResult and sends it to the module address and
 * command code named by string extras on the intent. The receiver's result code is grouped into
 * one of three status values. An error code is read from the intent only in the terminal-error
 * group.
 */
package unnamed;

import android.content.Intent;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

/**
 * This class handles results of sent SMS messages and forwards them to the module
 * named in the result intent.
 */
@ClassFlags(value = 64)
public class SmsSentResultReceiver implements BroadcastListener
{
	@Override
	public void onReceive2(CoreReceiver receiver, Intent intent, String action)
	{
		if ("com.quanorix.ems2.action.SMS_SENT_RESULT".equals(intent.getAction()))
		{
			int resultCode = receiver.getResultCode();

			// Both extras are parsed with valueOf, so each must hold an exact enum constant name.
			ModuleAddress address = ModuleAddress.valueOf(intent.getStringExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY"));
			CmdCode commandCode = CmdCode.valueOf(intent.getStringExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE"));

			int status;
			int errorCode = 0;

			switch (resultCode)
			{
				case -1:
				case 0:
				case 133179:
				case 133404:
				{
					// Treated as sent
					status = 8;
				}
				break;
				case 1:
				case 3:
				{
					// Terminal error
					status = 9;
					// When the extra is absent, errorCode stays 0.
					if (intent.hasExtra("errorCode"))
					{
						errorCode = intent.getIntExtra("errorCode", 0);
					}
				}
				break;
				case 2:
				case 4:
				{
					// Temporary error - sending may succeed later
					status = 10;
				}
				break;
				// Unlisted result codes are logged and treated as sent. For example, result code 5
				// yields status 8 with error code 0.
				default:
				{
					Logger.log(16, SmsSentResultReceiver.class, new Object[]{"DO_NOT_PRINT_STACK_TRACE", "${147}", Integer.valueOf(resultCode)});
					status = 8;
				}
			}

			ModuleBus.sendCommandWithData(address, commandCode, new SendResult(status, errorCode));
		}
	}

	/**
	 * Carries the status and error code; only the status has a public getter.
	 */
	public static class SendResult
	{
		final int status;
		final int errorCode;

		private SendResult(int status, int errorCode)
		{
			this.status = status;
			this.errorCode = errorCode;
		}

		public int getStatus()
		{
			return status;
		}
	}
}
