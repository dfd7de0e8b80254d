/*
 * Reads a request produced by RequestWriter, addressing each field by the ordinal of an enum
 * constant, so both sides must use the same enum with its constants in the same order. Every
 * getter first checks that the field exists and otherwise returns a default: false, 0, null, or an
 * empty list for strings.
 */
package unnamed;

import java.util.LinkedList;

/**
 * Reads request data from byte array.
 */
public class RequestReader<T extends Enum<?>> {

    private BinaryReader store = null;

    public RequestReader(byte[] array) {
        store = new BinaryReader(array);
    }

    public boolean getBoolean(T id) {
        return contains(id) ? store.readBoolean(id.ordinal()) : false;
    }

    public int getInt(T id) {
        return contains(id) ? store.readInt(id.ordinal()) : 0;
    }

    public byte[] getBytes(T id) {
        return contains(id) ? store.readBytes(id.ordinal()) : null;
    }

    public long getLong(T id) {
        return contains(id) ? store.readLong(id.ordinal()) : 0;
    }

    public String getString(T id) {
        return contains(id) ? store.readString(id.ordinal()) : null;
    }

    public LinkedList<String> getStringList(T id) {
        return contains(id) ? store.readObject(id.ordinal(), SerializableStringList.class) : new LinkedList<String>();
    }

    public <C extends BinarySerializable> C getSerializable(T id, Class<C> valueType) {
        return contains(id) ? store.readObject(id.ordinal(), valueType) : null;
    }

    public boolean contains(T id) {
        return store.findField(id.ordinal()) > -1;
    }

    public <E extends Enum<E>> E getEnum(T id, Class<E> valueType) {
        String value = getString(id);
        // An empty string means null, matching how putEnum encodes null; an unknown name makes
        // Enum.valueOf throw IllegalArgumentException.
        return !StringUtils.isEmpty(value) ? Enum.valueOf(valueType, value) : null;
    }
}
