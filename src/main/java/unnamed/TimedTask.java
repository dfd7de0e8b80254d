package unnamed;

/**
 * Enables asynchronous timed CodedAction sending.
 */
public class TimedTask
{

	private CodedAction task;
	/**
	 * Package-visible so the handler can compute elapsed time; zero while nothing is running.
	 */
	long startTime;
	private final TickListener listener;
	private final int interval;

	public TimedTask(TickListener listener, int interval)
	{
		this.listener = listener;
		this.interval = interval;
	}

	/**
	 * Starts the timer again, cancelling a running one.
	 * */
	public void resend()
	{
		if (this.task != null)
		{
			cancel();
		}

		// A new action each time, so a cancelled one cannot report into the new run.
		this.task = new CodedAction(this.interval);
		this.task.setListener(new TimedTaskHandler(this));

		this.startTime = FileUtils.getCurrentTimeMillis();
		EventBusFacade.postWithCode(this.task, this.interval);
	}

	/**
	 * Cancels scheduled event.
	 * */
	public void cancel()
	{
		if (this.task != null)
		{
			this.task.cancel();
			EventBusFacade.cancel(this.task);
			this.task = null;
			this.startTime = 0;
		}
	}

	/**
	 * Passes the elapsed time to the listener.
	 * */
	final void setDelay(long delay)
	{
		this.listener.onTick(delay);
	}

	public interface TickListener
	{
		public void onTick(long delay);
	}
}
