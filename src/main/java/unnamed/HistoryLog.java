/*
 * Stores log entries as serialized rows in LogStorage and leaves the decoding of each row to the
 * subclass's readEntry.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedList;

public abstract class HistoryLog extends LogStorage implements EventLog {
	private int maxEntries = 128;

	protected HistoryLog(Context context, String contextName, int aMaxEntries) {
		super(context, contextName);
		maxEntries = aMaxEntries;
	}

	@Override
	public void add(LogEntry entry) {
		// Row layout: field 0 holds the type code and field 1 the serialized entry; readEntry
		// dispatches on field 0.
		BinaryWriter w = new BinaryWriter();
		w.writeInt(0, entry.getType());
		w.writeObject(1, entry);

		addLog(new LogStorage.Row(w.toByteArray()));

		// A limit of zero or less turns trimming off; with a limit of 128, the 129th add removes
		// the row with the lowest id.
		if (maxEntries > 0 && size() > maxEntries)
			trimToLimit();
	}

	@Override
	public void remove(LogEntry entry) {
		deleteLog(entry.getId());
	}

	@Override
	public void delete() {
		clear();
	}

	@Override
	public LinkedList<LogEntry> getEntries() {
		LinkedList<LogEntry> results = new LinkedList<LogEntry>();
		BinaryReader r = new BinaryReader();

		for (LogStorage.Row row : getLogs()) {
			r.setBuffer(row.getData());
			LogEntry entry = readEntry(r);
			if (entry != null) {
				// The row id is copied onto the entry so that remove can delete the same row.
				entry.setId(row.getId());
				results.add(entry);
			}
		}

		return results;
	}

	private void trimToLimit() {
		deleteLog(getMinLogId());
	}

	protected abstract LogEntry readEntry(BinaryReadable r);

}
