/*
 * A snapshot of a scan report that serializes on top of LogEntryBase: field 1 holds the timestamp,
 * 2 countA, 3 flagged, 4 the nested threat list and 5 countB. The report constructor copies every
 * detection into a ThreatRecord.
 */
package unnamed;

import java.util.LinkedList;

public class ScanResultEntry extends LogEntryBase {

	private long timestamp;

	private int countA;
	private int countB;
	private boolean flagged;

	private ThreatRecordList threats;

	/**
	 * Leaves threats null until readFrom fills it.
	 */
	public ScanResultEntry() {
	}

	public ScanResultEntry(ThreatReport report) {
		super(report.getCreatedAt());

		timestamp = report.getLastUpdate();
		countA = report.getScannedCount();
		countB = report.getThreatCount();
		// flagged takes the report's closed state.
		flagged = report.isClosed();

		threats = new ThreatRecordList();
		for (DetectionBase threat : report.getThreats()) {
			threats.add(new ThreatRecord(threat));
		}
	}

	@Override
	public int getType() {
		return 2;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCountA() {
		return countA;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public int getThreatCount() {
		// Counts the stored threat records, independently of countB.
		return threats.size();
	}

	public int getCountB() {
		return countB;
	}

	public LinkedList<ThreatRecord> getThreats() {
		return threats;
	}

	@Override
	public void readFrom(BinaryReadable r) {
		super.readFrom(r);
		countA = r.readInt(2);
		// Rows that lack field 5 read countB as 0.
		countB = r.readIntOr(5, 0);
		timestamp = r.readLong(1);
		flagged = r.readBoolean(3);
		threats = r.readObject(4,
				ThreatRecordList.class);
	}

	@Override
	public void writeTo(BinaryWritable w) {
		super.writeTo(w);
		w.writeInt(2, countA);
		w.writeInt(5, countB);
		w.writeLong(1, timestamp);
		w.writeBoolean(3, flagged);
		w.writeObject(4, threats);
	}

}
