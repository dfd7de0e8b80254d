/*
 * Checks for a full battery on a repeating delayed command. The start command sets the delay from
 * its payload and the stop command cancels it. Each regular check re-arms the command and tells
 * the on-demand antivirus module when the battery is full. Every command is handled here first and
 * then passed to the base class.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class BatteryMonitoringModule extends ModuleBase2
{
	private DelayedCommand monitor = new DelayedCommand(ModuleAddress.BATTERY_MONITORING, CmdCode.BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK,
			16);

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.BATTERY_MONITORING;
	}

	@Override
	public void onCommand(ModuleChannel replyTarget, CommandEvent cmd)
	{
		switch (cmd.getCmdCode())
		{
		case BATTERY_MONITORING_START_FULL_MONITORING:
			// The payload is cast to Long, so any other payload type throws ClassCastException.
			monitor.setDelay((Long) cmd.getPayload());
			break;
		case BATTERY_MONITORING_STOP_FULL_MONITORING:
			monitor.cancel();
			break;
		case BATTERY_MONITORING_FULLY_CHARGED_REGULAR_CHECK:
			// Stopping and resending re-arms the next check before the battery test runs, so the
			// cycle continues whether or not the battery is full.
			monitor.stop();
			monitor.resend();
			if (BatteryStatus.isBatteryFull())
			{
				ModuleBus.sendCommandTo(ModuleAddress.ON_DEMAND_ANTIVIRUS, CmdCode.BATTERY_MONITORING_FULLY_CHARGED);
			}
			break;
		case BATTERY_MONITORING_IS_BATTERY_CHARGING:
			cmd.setResult(Boolean.valueOf(BatteryStatus.isCharging()));
			break;
		default:
			break;
		}
		super.onCommand(replyTarget, cmd);
	}
}
