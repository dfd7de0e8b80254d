/*
 * Counts milliseconds outside pauses: each call adds the time since the last checkpoint unless
 * paused, then moves the checkpoint. Example: start, 300 ms, pause, 200 ms, resume, 100 ms gives
 * 400.
 */
package unnamed;

public class Stopwatch
{
	private long startTime;
	private long elapsed;
	private boolean paused;

	public void start()
	{
		this.elapsed = 0;
		this.startTime = FileUtils.getCurrentTimeMillis();
		this.paused = false;
	}

	private void accumulate()
	{
		long now = FileUtils.getCurrentTimeMillis();
		if (!paused)
		{
			elapsed += now - startTime;
		}

		startTime = now;
	}

	public void pause()
	{
		accumulate();
		this.paused = true;
	}

	public void resume()
	{
		accumulate();
		this.paused = false;
	}

	public long getElapsed()
	{
		accumulate();

		return this.elapsed;
	}

}
