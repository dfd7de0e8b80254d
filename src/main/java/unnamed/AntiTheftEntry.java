/*
 * Serializes an anti-theft call record as a log entry of type 7, the code AntiTheftLog switches
 * on. Fields use keys 0, 1 and 3 to 7, and block state is not stored, so every entry read back is
 * BLOCKED.
 */
package unnamed;

public class AntiTheftEntry extends CallRecord implements LogEntry {
	private int id;

	@Override
	public void readFrom(BinaryReadable r) {
		// Enums are stored by ordinal, so reordering EventType or Direction changes how stored
		// rows decode.
		setEventType(EventType.values()[r.readInt(0)]);
		setDirection(Direction.values()[r.readInt(1)]);
		setBlockState(BlockState.BLOCKED);
		setNumber(r.readString(3));
		setContactName(r.readString(4));
		setLabel(r.readString(5));
		setTimestamp(r.readLong(6));
		setDetail(r.readString(7));
	}

	@Override
	public void writeTo(BinaryWritable w) {
		w.writeInt(0, getEventType().ordinal());
		w.writeInt(1, getDirection().ordinal());
		w.writeString(3, getNumber());
		w.writeString(4, getContactName());
		w.writeString(5, getLabel());
		w.writeLong(6, getTimestamp());
		w.writeString(7, getDetail());
	}

	@Override
	public int getType() {
		return 7;
	}

	@Override
	public void setId(int aId) {
		id = aId;
	}

	@Override
	public int getId() {
		return id;
	}

}
