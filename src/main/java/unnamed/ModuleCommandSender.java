/*
 * Appends entries to the event log or the startup log of the LogChannels module, passing null as
 * the second argument in both cases.
 */
package unnamed;

public class ModuleCommandSender {

	public static void logEvent(LogEntryBase logEntryBase)
	{
		LogChannels logChannels = ModuleRegistry.getModule(LogChannels.class);
		logChannels.getEventLog().add(logEntryBase, null);
	}
	public static void logStartupEntry(AntiTheftEntry entry)
	{
				LogChannels logChannels = ModuleRegistry.getModule(LogChannels.class);
				logChannels.getStartupLog().add(entry, null);
	}
}
