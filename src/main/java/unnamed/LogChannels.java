/*
 * Holds the startup and event log channels, each built on its first getter call and returned
 * unchanged afterwards.
 */
package unnamed;

public class LogChannels
{
	private StartupLogChannel startupLog;
	private EventLogChannel eventLog;

	// GETTERS

	public StartupLogChannel getStartupLog()
	{
		if (this.startupLog == null)
		{
			this.startupLog = new StartupLogChannel();
		}

		return this.startupLog;
	}

	public EventLogChannel getEventLog()
	{
		if (this.eventLog == null)
		{
			this.eventLog = new EventLogChannel();
		}

		return this.eventLog;
	}
}
