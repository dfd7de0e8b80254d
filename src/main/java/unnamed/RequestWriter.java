/*
 * Builds a request as fields keyed by enum ordinals in a BinaryWriter and returns the bytes
 * through toBytes, for RequestReader to read back with the same enum.
 */
package unnamed;

import java.util.List;

public class RequestWriter<T extends Enum<?>> {

    private BinaryWriter store = new BinaryWriter();

    /**
     * Serializes request to byte array.
     * @return serialized data
     */
    public byte[] toBytes() {
        return store.toByteArray();
    }

    public void putBoolean(T id, boolean value) {
        store.writeBoolean(id.ordinal(), value);
    }

    public void putInt(T id, int value) {
        store.writeInt(id.ordinal(), value);
    }

    public void putBytes(T id, byte[] value) {
        store.writeBytes(id.ordinal(), value);
    }

    public void putLong(T id, long value) {
        store.writeLong(id.ordinal(), value);
    }

    public void putString(T id, String value) {
        store.writeString(id.ordinal(), value);
    }

    public void putStringList(T id, List<String> value) {
        // Copies the strings into a SerializableStringList so they are written as a count followed
        // by the strings; value must not be null, since it is iterated.
        SerializableStringList list = new SerializableStringList();
        for (String v : value) {
            list.add(v);
        }
        store.writeObject(id.ordinal(), list);
    }

    public void putSerializable(T id, BinarySerializable value) {
        store.writeObject(id.ordinal(), value);
    }

    public <E extends Enum<E>> void putEnum(T id, E value) {
        // Stores the constant's name, or an empty string for null, which getEnum reads back as
        // null.
        putString(id, value != null ? value.name() : "");
    }
}
