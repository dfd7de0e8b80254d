/*
 * Holds commands with a send time and flag bits, hands the ones whose time has come and whose
 * network needs are met to the module bus, and keeps system alarms set for pending sends. Commands
 * move from scheduled to dueCommands on dispatch and leave dueCommands through removeDue, which
 * releases the wake lock that dispatch acquired for flag 8. Scheduling calls and cancel recompute
 * the alarms; processDue only dispatches, while resume dispatches and then recomputes.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;

import java.util.LinkedList;

@ClassFlags(value = 64)
public class CommandScheduler {
	private final LinkedList<ScheduledCommand> scheduled;
	private final LinkedList<ScheduledCommand> dueCommands;
	private long nextWakeTime;

	public CommandScheduler() {
		scheduled = new LinkedList<ScheduledCommand>();
		dueCommands = new LinkedList<ScheduledCommand>();
		nextWakeTime = Long.MAX_VALUE;
	}

	public void schedule(CommandEvent command, long time, int flags) {
		scheduleAt(command, time, flags, true);
	}

	/**
	 * With unique set, a pending command with the same command code is cancelled first; a negative
	 * time is only logged and nothing is queued.
	 */
	public void scheduleAt(CommandEvent command, long time, int flags, boolean unique) {
		if (unique) {
			cancel(command.getCmdCode());
		}
		if (time >= 0) {
			scheduled.add(new ScheduledCommand(command, time, flags));

			scheduleWakeup();
		} else {
			Logger.log(16, CommandScheduler.class, "${216}", command.getCmdCode());
		}
	}

	/**
	 * Time 0 is always past, so the command goes out on the next processDue or resume; no alarm is
	 * recomputed here.
	 */
	public void scheduleImmediately(CommandEvent command, int flags) {
		cancel(command.getCmdCode());
		scheduled.add(new ScheduledCommand(command, 0L, flags));
	}

	public void scheduleDelayed(CommandEvent command, int delayMinutes, int flags) {
		// Minutes become milliseconds from now: a delay of 5 gives now + 300000.
		schedule(command, System.currentTimeMillis() + 60000L * delayMinutes, flags);
	}

	public void cancel(CmdCode cmd) {
		// Removing inside the for-each is followed at once by break, so only the first match is
		// removed and iteration does not continue over the changed list.
		for (ScheduledCommand scheduledCommand : scheduled) {
			if (scheduledCommand.command.getCmdCode().equals(cmd)) {
				scheduled.remove(scheduledCommand);
				break;
			}
		}
		scheduleWakeup();
	}

	public void removeDue(CommandEvent command) {
		for (ScheduledCommand dueCommand : dueCommands) {
			if (dueCommand.command.equals(command)) {
				if ((dueCommand.flags & 8) != 0) {
					WakeLockManager.release();
				}
				dueCommands.remove(dueCommand);
				break;
			}
		}
	}

	private LinkedList<ScheduledCommand> collectDue() {
		int networkMode;
		if (NetworkUtils.isNetworkAvailable()) {
			networkMode = 2;
			if (NetworkUtils.isWifiConnected()) {
				networkMode = 6;
			}
		} else {
			networkMode = 1;
		}

		long currentTime = System.currentTimeMillis();

		LinkedList<ScheduledCommand> due = new LinkedList<ScheduledCommand>();
		for (ScheduledCommand current : scheduled) {
			// The low three flag bits are the required network bits, met only when all of them are
			// set in networkMode. Example: requirement 4 passes only with networkMode 6,
			// requirement 2 with 2 or 6, requirement 0 always.
			int requirements = current.flags & 7;
			if (current.sendAtTime <= currentTime) {
				if ((requirements & networkMode) == requirements) {
					// network requirements met
					due.add(current);
				} else {
					// network requirements not met
					current.markCancelled();
				}
			} else {
				// Not ready this time...
			}
		}

		// Entries whose network needs failed are marked cancelled but stay in scheduled, so
		// scheduleWakeup no longer sets alarms for them.
		scheduled.removeAll(due);
		return due;
	}

	private void dispatchDue() {
		LinkedList<ScheduledCommand> due = collectDue();
		for (ScheduledCommand command : due) {
			if ((command.flags & 8) != 0) {
				WakeLockManager.acquire();
			}
			dueCommands.add(command);
			ModuleBus.sendCommand(command.command);
		}
	}

	public void processDue() {
		dispatchDue();
	}

	public void resume() {
		dispatchDue();
		scheduleWakeup();
	}

	private void scheduleWakeup() {
		long now = System.currentTimeMillis();

		long nextWakeupTime = Long.MAX_VALUE;
		long soonestRep = Long.MAX_VALUE;

		// Periodic entries (flag 0x10) feed the wakeup alarm and the rest the ordinary alarm; each
		// alarm takes the earliest send time of its group, and a group with no live entries sets
		// no alarm.
		for (ScheduledCommand scheduledCommand : scheduled) {
			if (!scheduledCommand.isCancelled()) {
				if (scheduledCommand.isPeriodic() && scheduledCommand.sendAtTime < nextWakeupTime) {
					nextWakeupTime = scheduledCommand.sendAtTime;
				} else if (!scheduledCommand.isPeriodic()
						&& scheduledCommand.sendAtTime < soonestRep) {
					soonestRep = scheduledCommand.sendAtTime;
				}
			}
		}

		if (nextWakeupTime != Long.MAX_VALUE) {
			WakeLockManager.scheduleWakeupAlarm(nextWakeupTime);
		}

		if (soonestRep != Long.MAX_VALUE) {
			WakeLockManager.scheduleAlarm(soonestRep);
		}
	}

	class ScheduledCommand {
		private final long sendAtTime;
		private final CommandEvent command;
		private final int flags;
		private boolean cancelled = false;

		public ScheduledCommand(CommandEvent command, long time, int flags) {
			this.sendAtTime = time;
			this.command = command;
			this.flags = flags;
		}

		@Override
		public String toString() {
			return "Scheduled command, " +
					"command=[" + command.toString() + "]\n" +
					"sendAtTime=" + sendAtTime + "\n" +
					"flags=" + flags + "\n";
		}

		private boolean isPeriodic() {
			return (flags & 0x10) != 0;
		}

		private void markCancelled() {
			cancelled = true;
		}

		private boolean isCancelled() {
			return cancelled;
		}
	}
}
