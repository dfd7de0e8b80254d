/*
 * Keeps scan log entries in the "scan_log" store. Rows are serialized as in HistoryLog, but
 * decoding here is a type switch over five entry classes. Rows beyond the limit are trimmed lowest
 * id first, and delete() is refused.
 */
package unnamed;

import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;

import java.util.LinkedList;

public class ScanLog extends LogStorage implements EventLog {
	private int maxEntries = 128;

	public ScanLog(Context context, int aMaxEntries) {
		super(context, "scan_log");
		// A non-positive limit keeps the default of 128 rather than turning trimming off.
		if (aMaxEntries > 0)
			maxEntries = aMaxEntries;
	}

	public static ScanLog create() {
		ScanLog log = new ScanLog(
				ModuleRegistry
						.<EmsApplication> getModule(EmsApplication.class), 128);
		log.open();
		return log;
	}

	@Override
	public void add(LogEntry entry) {
		BinaryWriter w = new BinaryWriter();
		w.writeInt(0, entry.getType());
		w.writeObject(1, entry);

		addLog(new LogStorage.Row(w.toByteArray()));
		// Removes one lowest-id row per add, so 129 rows drop back to 128.
		if (size() > maxEntries)
			trimToLimit();
	}

	@Override
	public LinkedList<LogEntry> getEntries() {
		LinkedList<LogEntry> results = new LinkedList<LogEntry>();
		BinaryReader r = new BinaryReader();

		for (LogStorage.Row row : getLogs()) {
			r.setBuffer(row.getData());
			LogEntryBase entry = readEntry(row.getId(), r);
			if (entry != null)
				results.add(entry);
		}

		return results;
	}

	private LogEntryBase readEntry(int id, BinaryReader r) {
		LogEntryBase entry = null;
		try {
			switch (r.readInt(0)) {
			// Type codes match each class's getType: 1 single threat, 2 result, 3 summary, 4
			// status, 8 detail.
			case 1:
				entry = r.readObject(1,
						SingleThreatEntry.class);
				break;
			case 2:
				entry = r.readObject(1,
						ScanResultEntry.class);
				break;
			case 3:
				entry = r.readObject(1,
						ScanSummaryEntry.class);
				break;
			case 4:
				entry = r.readObject(1,
						ScanStatusEntry.class);
				break;
			case 8:
				entry = r.readObject(1,
						ScanDetailEntry.class);
				break;
			default:
				entry = null;
				break;
			}
			// An unknown code leaves entry null, so this call throws; the catch logs it and null
			// is returned, which getEntries skips.
			entry.setId(id);
		} catch (Exception e) {
			Logger.log(16, ScanLog.class,
					"${268}");
		}
		return entry;
	}

	private void trimToLimit() {
		deleteLog(getMinLogId());
	}

	@Override
	public void remove(LogEntry entry) {
		deleteLog(entry.getId());
	}

	@Override
	public void delete() {
		throw new UnsupportedOperationException(
				"Delete not allowed on ScanLog!");
	}
}
