package unnamed;

/**
 * Write side of the field-tagged format; each value goes under an int id that the reader later
 * searches for.
 */
public interface BinaryWritable {
    void writeInt(int id, int value);
    void writeLong(int id, long value);
    void writeString(int id, String value);
    void writeObject(int id, BinarySerializable value);
    void writeBoolean(int id, boolean value);
    void writeBytes(int id, byte[] value);
}
