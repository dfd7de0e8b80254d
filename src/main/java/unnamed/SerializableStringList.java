/*
 * A string list that serializes itself as its size in field 0 and its items in fields 1 to n; for
 * ["a","b"] it writes 2, "a" and "b" to fields 0, 1 and 2.
 */
package unnamed;

import java.util.LinkedList;

public class SerializableStringList extends LinkedList<String> implements BinarySerializable {

    @Override
    public void readFrom(BinaryReadable reader) {
        // Appends to the current contents instead of replacing them.
        int size = reader.readInt(0);
        for (int i = 0; i < size; i++) {
            add(reader.readString(i + 1));
        }
    }

    @Override
    public void writeTo(BinaryWritable writer) {
        writer.writeInt(0, size());
        int i = 0;
        for (String item : this) {
            writer.writeString(++i, item);
        }
    }
}
