/*
 * Handles results from a support request sender. Code -3 enqueues a notification for a background
 * send and clears the module's background flag; otherwise it shows the success toast. Code -2
 * shows a connection-problem toast. Both codes remove any due scheduled send-request command.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

class CustomerCareListener implements AbstractTask.TaskResultListener
{
	final CustomerCareModule owner;

	CustomerCareListener(CustomerCareModule instance)
	{
		owner = instance;
	}

	@Override
	public void postResult(int code, Object data)
	{
		switch (code)
		{
		case -3:
			if (owner.sendingBackground)
			{
				NotificationManager2.getInstance().enqueue(new CustomerCareNotification(), 4);
				owner.sendingBackground = false;
			}
			else
			{
				IntentLauncher.showToast(R.string.customer_care_success);
			}

			ModuleRegistry.getModule(CommandScheduler.class).removeDue(
					new CommandEvent(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST));
			break;
		case -2:
			IntentLauncher.showToast(R.string.customer_care_connection_problem);
			
			ModuleRegistry.getModule(CommandScheduler.class).removeDue(
					new CommandEvent(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_SEND_REQUEST));
			
			break;
		default:
		}
	}
}
