package unnamed;

/**
 * Reports elapsed time to its timed task when the background action signals firing.
 */
class TimedTaskHandler implements AbstractTask.TaskResultListener
{
	final TimedTask owner;

	TimedTaskHandler(TimedTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void postResult(int source, Object result)
	{
		// -3 signals that the timer fired; report the elapsed time
		if (source == -3)
		{
			owner.setDelay(FileUtils.getCurrentTimeMillis() - owner.startTime);
		}
	}
}
