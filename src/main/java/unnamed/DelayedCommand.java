package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Wraps one command and keeps it scheduled on the scheduler under its command code, or sends it at
 * once.
 */
public class DelayedCommand
{
	private final CommandEvent command;
	private final int priority;

	/**
	 * Zero means not scheduled; otherwise the clock time at which the current delay began.
	 */
	private long scheduledAt;
	private long delay;

	/**
	 * Creates delayed command.
	 * 
	 * @param cmd -
	 *            command to be delayed or sent
	 * 
	 * @param priority -
	 *            priority passed to the scheduler
	 */
	public DelayedCommand(CommandEvent cmd, int priority)
	{
		this.command = cmd;
		this.priority = priority;
	}

	/***
	 * Creates delayed command.
	 * 
	 * @param receiver
	 *            Who will receive the command
	 * @param cmdCode
	 *            Code of command
	 * @param priority
	 *            priority passed to the scheduler
	 * */
	public DelayedCommand(ModuleAddress receiver, CmdCode cmdCode, int priority)
	{
		this.command = new CommandEvent(receiver, cmdCode);
		this.priority = priority;
	}

	/**
	 * Sends scheduled command immediately. Resets delay timer.
	 * */
	private void sendNow()
	{
		resend();
		ModuleBus.sendCommand(command);
	}

	/**
	 * Schedules the command again if a delay is set.
	 * */
	public void resend()
	{
		if (this.delay > 0)
		{
			schedule(delay);
		}
	}

	/**
	 * Cancels scheduled command.
	 * */
	public void cancel()
	{
		// Cancels by command code, so any other scheduled command with the same code is cancelled
		// too.
		ModuleRegistry.getModule(CommandScheduler.class).cancel(command.getCmdCode());
		this.scheduledAt = 0;
	}

	/**
	 * Sets or corrects delay. Corrected delay is recomputed relative to original delay.
	 * */
	public void setDelay(long delay)
	{
		long oldDelay = this.delay;
		this.delay = delay;

		if (this.scheduledAt != 0)
		{
			// Shifts the remaining wait by the change in delay; with oldDelay 500, new delay 800,
			// scheduled 200 ms ago, this gives 800-500+(800-200)=900 ms.
			long correctedDelay = delay - oldDelay
				+ (this.scheduledAt + this.delay - FileUtils.getCurrentTimeMillis());
			// A target already in the past is sent as soon as possible.
			if (correctedDelay <= 0)
			{
				correctedDelay = 0;
			}

			schedule(correctedDelay);
		}
		else
		{
			sendNow();
		}
	}

	/**
	 * Schedules event to be delivered in future.
	 * 
	 * `delay` is time in millis after which object is delivered (delay from
	 * `startTime`).
	 * */
	private void schedule(long delay)
	{
		// Cancelling first keeps at most one pending entry for this command code.
		cancel();

		long startTime = FileUtils.getCurrentTimeMillis();
		CommandScheduler scheduler = ModuleRegistry.getModule(CommandScheduler.class);
		scheduler.schedule(this.command, startTime + delay, priority);
		this.scheduledAt = startTime;
	}

	public void stop()
	{
		ModuleRegistry.getModule(CommandScheduler.class).removeDue(command);
	}
}
