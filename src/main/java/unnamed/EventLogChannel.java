/*
 * Log channel whose storage is a ScanLog created lazily on first request.
 */
package unnamed;

public class EventLogChannel extends LogChannel
{
	ScanLog storage;

	@Override
	protected EventLog getStorage()
	{
		if (this.storage == null)
		{
			this.storage = ScanLog.create();
		}

		return this.storage;
	}
}
