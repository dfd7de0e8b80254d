/*
 * Answers debug queries with text or counts taken from the task scheduler, the channel manager,
 * PerformanceTracker and RdmDispatcher, and keeps a bounded history of received push messages. At
 * async init it posts an AppStartLogTask. Each push message whose payload is a String or a
 * non-empty Bundle is stored with a formatted timestamp. The history query returns the stored
 * entries in reverse index order.
 */
package unnamed;

import android.os.Bundle;

import com.quanorix.ems2.common.ModuleAddress;

public class DebugModule extends ModuleBase2
{
	/**
	 * Created with capacity 10; how entries beyond that are dropped is decided by BoundedList.
	 */
	private BoundedList<String> pushMessagesHistory = new BoundedList<String>(10);

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.DEBUG;
	}

	@Override
	protected void onAsyncInit()
	{
		super.onAsyncInit();
		postAppStartLog();
	}

	private void postAppStartLog()
	{
		EventBusFacade.post(new AppStartLogTask(this));
	}

	@Override
	public void onCommand(ModuleChannel replyTarget, CommandEvent cmd)
	{
		switch (cmd.getCmdCode())
		{
		case DEBUG_GET_TASKWORKER_STATISTIC:
			TaskScheduler sch = ModuleRegistry.getModule(TaskScheduler.class);
			cmd.setResult(sch.dumpState());
			break;
		case DEBUG_GET_TASKWORKER_TASKS_COUNT:
			cmd.setResult(Integer.valueOf(ModuleRegistry.getModule(TaskScheduler.class).getActiveCount()));
			break;
		case DEBUG_GET_CHANNELS_STATISTIC:
			cmd.setResult(ModuleRegistry.getModule(ChannelManager.class).describeChannels());
			break;
		case DEBUG_GET_PERFORMANCE_STATISTIC:
			// Concatenates the two reports with no separator between them.
			cmd.setResult(PerformanceTracker.getReport() + ModuleRegistry.getModule(RdmDispatcher.class).describePendingCommands());
			break;
		case BROADCAST_PUSH_MESSAGE_RECEIVED:
			// A push message comes as its extras; isEmpty() unpacks them, so they print their values.
			if (cmd.getPayload() instanceof String || cmd.getPayload() instanceof Bundle && !((Bundle) cmd.getPayload()).isEmpty())
			{
				pushMessagesHistory.pushBack(DateTimeUtils.formatDateTime(FileUtils.getCurrentTimeMillis()) + " " + cmd.getPayload());
			}
			break;
		case DEBUG_GET_PUSH_MESSAGES_HISTORY:
			cmd.setResult(buildPushHistory());
			break;
		default:
		}

		super.onCommand(replyTarget, cmd);
	}

	private String buildPushHistory()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("---[Received Push Messages]---\n");
		// Walks indexes from size-1 down to 0, reversing the stored order; with three entries it
		// prints index 2, then 1, then 0 after the header.
		for (int i = pushMessagesHistory.size() - 1; i >= 0; i--)
		{
			builder.append(pushMessagesHistory.get(i)).append("\n");
		}

		return builder.toString();
	}
}
