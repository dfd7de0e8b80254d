/*
 * Serializes a list of threat records as a count in field 0 followed by the items in fields 1 to
 * count, so two items occupy fields 0, 1 and 2; readFrom appends to whatever the list already
 * holds.
 */
package unnamed;

import java.util.LinkedList;

public class ThreatRecordList extends LinkedList<ThreatRecord> implements
		BinarySerializable {

	@Override
	public void readFrom(BinaryReadable r) {
		int count = r.readInt(0);
		for (int i = 0; i < count; ++i) {
			add(r.readObject(i + 1, ThreatRecord.class));
		}
	}

	@Override
	public void writeTo(BinaryWritable w) {
		w.writeInt(0, size());
		int i = 0;
		for (ThreatRecord item : this) {
			w.writeObject(++i, item);
		}
	}

}
