/*
 * Operations that a persistent log of LogEntry records exposes to callers.
 */
package unnamed;

import java.util.LinkedList;

public interface EventLog {
	void clear();
	void add(LogEntry entry);
	int size();
	void remove(LogEntry entry);
	void delete();
	LinkedList<LogEntry> getEntries();
}
