package unnamed;

/**
 * Read side of a field-tagged binary format: each value is looked up by an int id, and readIntOr
 * gives a default when the id is absent.
 */
public interface BinaryReadable {
    boolean contains(int id);

    int readIntOr(int id, int defaultValue);
    <T extends BinarySerializable> T readObject(int id, Class<T> type);
    void readInto(int id, BinarySerializable target);
    boolean readBoolean(int id);
    int readInt(int id);
    byte[] readBytes(int id);
    long readLong(int id);

    String readString(int id);
}
