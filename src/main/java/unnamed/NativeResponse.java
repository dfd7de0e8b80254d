/*
 * Reads typed values out of a native reply. setData wraps the bytes. The first lookup parses all
 * entries once through PacketEntry.parseAll and caches them. Each getter finds the first entry
 * with the id, checks that its type matches and decodes the payload at its offset. Otherwise the
 * getter returns the caller's default.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

public class NativeResponse {
    private ByteBuffer buffer;
    private List<PacketEntry> entries;

    public void setData(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    public boolean getBoolean(int paramInt, boolean paramBoolean) {
        // Only a stored INT of exactly 1 is true; a default of true maps to 1, so it comes back
        // true when the entry is missing.
        return (getInt(paramInt, paramBoolean ? 1 : 0) == 1) ? true : false;
    }

    public int getInt(int paramInt1, int paramInt2) {
        return ((Integer) getValue(paramInt1, ValueType.INT, Integer.valueOf(paramInt2))).intValue();
    }

    public String getString(int paramInt, String paramString) {
        return (String) getValue(paramInt, ValueType.STRING, paramString);
    }

    private Object getValue(int paramInt, ValueType paramValueType, Object defaultValue) {
        PacketEntry packetEntry = findEntry(paramInt);

        // A missing entry, an invalid entry or a type mismatch returns the default; for example,
        // getInt on a STRING entry does this.
        if (packetEntry != null && packetEntry.isValid() && packetEntry.getType() == paramValueType) {
            switch (packetEntry.getType()) {
                case INT:
                    return Integer.valueOf(this.buffer.getInt(packetEntry.getOffset()));
                case LONG:
                    return Long.valueOf(this.buffer.getLong(packetEntry.getOffset()));
                case STRING:
                    // The size includes the trailing NUL, so a size-3 entry decodes 2 bytes with
                    // the platform default charset.
                    return new String(this.buffer.array(), packetEntry.getOffset(), packetEntry.getSize() - 1);
                case BYTE_ARRAY:
                    return getByteArray(packetEntry);
                case INT_ARRAY:
                    return getIntArray(packetEntry);
                case LONG_ARRAY:
                    return getLongArray(packetEntry);
                case STRING_ARRAY:
                    return getStringArray(packetEntry);
                case BOOLEAN:
                    // A BOOLEAN entry is read as a 4-byte int, where 1 means true.
                    return Boolean.valueOf((this.buffer.getInt(packetEntry.getOffset()) == 1));
            }

        }
        return defaultValue;
    }

    private byte[] getByteArray(PacketEntry packetEntry) {
        byte[] array = new byte[packetEntry.getSize()];
        // mark and reset put the buffer position back after the relative bulk read. The other
        // readers use absolute gets.
        this.buffer.mark();
        this.buffer.position(packetEntry.getOffset());
        this.buffer.get(array);
        this.buffer.reset();
        return array;
    }

    private int[] getIntArray(PacketEntry packetEntry) {
        // Any remainder bytes are ignored; a size-10 entry gives 2 ints.
        int length = packetEntry.getSize() / 4;
        int[] array = new int[length];
        for (int j = 0; j < length; j++) {
            array[j] = this.buffer.getInt(packetEntry.getOffset() + j * 4);
        }
        return array;
    }

    private long[] getLongArray(PacketEntry packetEntry) {
        int length = packetEntry.getSize() / 8;
        long[] array = new long[length];
        for (int j = 0; j < length; j++) {
            array[j] = this.buffer.getLong(packetEntry.getOffset() + j * 8);
        }
        return array;
    }

    private String[] getStringArray(PacketEntry packetEntry) {
        int maxOffset = packetEntry.getSize();
        // The payload starts with a 4-byte count followed by NUL-terminated strings, as
        // putStringArray writes it.
        int length = this.buffer.getInt(packetEntry.getOffset());
        String[] array = new String[length];
        int currentOffset = packetEntry.getOffset() + 4;
        for (int j = 0; j < length; j++) {
            array[j] = readString(currentOffset, packetEntry.getOffset() + maxOffset);
            // Each next string starts after the re-encoded length of the previous string plus its
            // NUL.
            currentOffset += array[j].getBytes().length + 1;
        }
        return array;
    }

    private String readString(int startIndex, int maxIndex) {
        int index = startIndex;
        // Stops at the first NUL or at the end of this entry's payload, so an unterminated last
        // string is cut at the entry boundary.
        for (; index < maxIndex && this.buffer.get(index) != 0; index++)
            ;

        return new String(buffer.array(), startIndex, index - startIndex);
    }

    private PacketEntry findEntry(int id) {
        if (getEntries() != null) {
            for (PacketEntry entry : getEntries()) {
                // Only the first entry with a given id is ever returned.
                if (entry.getId() == id) {
                    return entry;
                }
            }
        }
        return null;
    }

    private List<PacketEntry> getEntries() {
        // The buffer is parsed once, on the first lookup after setData. Without data, the result
        // stays null and every getter returns its default.
        if (this.entries == null && this.buffer != null) {
            this.entries = PacketEntry.parseAll(this.buffer);
        }

        return this.entries;
    }
}
