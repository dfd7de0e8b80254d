package unnamed;

/**
 * Implemented by objects that write their fields to a BinaryWritable and read them back from a
 * BinaryReadable.
 */
public interface BinarySerializable {
    void readFrom(BinaryReadable reader);
    void writeTo(BinaryWritable writer);
}
