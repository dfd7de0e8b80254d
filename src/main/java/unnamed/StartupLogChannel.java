/*
 * Log channel whose storage is an AntiTheftLog created lazily on first request.
 */
package unnamed;

public class StartupLogChannel extends LogChannel
{

	AntiTheftLog storage;

	@Override
	protected EventLog getStorage()
	{
		if (this.storage == null)
		{
			this.storage = AntiTheftLog.create();
		}

		return this.storage;
	}
}
