/*
 * Base for scan log entries; it stores the entry date as epoch milliseconds in field 0, and
 * subclasses put their own fields at index 1 and above. The id is not serialized here; it comes
 * from the storage row.
 */
package unnamed;

import java.util.Date;

public abstract class LogEntryBase implements LogEntry {

	private Date date;
	private int id;

	public LogEntryBase() {
	}

	public LogEntryBase(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void readFrom(BinaryReadable r) {
		long time = r.readLong(0);
		date = new Date(time);
	}

	@Override
	public void writeTo(BinaryWritable w) {
		w.writeLong(0, date.getTime());
	}
}
