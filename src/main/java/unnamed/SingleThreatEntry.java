/*
 * A type 1 log entry holding one threat record, which is serialized after the base date as a
 * nested object in field 1.
 */
package unnamed;

import java.util.Date;

public class SingleThreatEntry extends LogEntryBase {

	private ThreatRecord threat;

	/**
	 * Leaves threat null until readFrom runs.
	 */
	public SingleThreatEntry() {
	}

	public SingleThreatEntry(Date date, ThreatRecord threat) {
		super(date);
		this.threat = threat;
	}

	@Override
	public int getType() {
		return 1;
	}

	public ThreatRecord getThreat() {
		return threat;
	}

	@Override
	public void readFrom(BinaryReadable r) {
		super.readFrom(r);
		threat = r.readObject(1, ThreatRecord.class);
	}

	@Override
	public void writeTo(BinaryWritable w) {
		super.writeTo(w);
		w.writeObject(1, threat);
	}

}
