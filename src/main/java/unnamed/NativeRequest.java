/*
 * Serialises typed values into the byte layout that PacketEntry parses. Each put writes a 4-byte
 * big-endian id, a 1-byte ValueType code, a 4-byte payload size and then the payload. Puts return
 * this so they can be chained, and toByteArray returns everything written so far. A repeated id is
 * logged, but the entry is still written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeRequest {
    private ByteArrayOutputStream stream;
    /**
     * Used only to detect repeated ids; it does not stop a write.
     */
    private Set<Integer> usedIds;

    public NativeRequest() {
        this.stream = new ByteArrayOutputStream();
        this.usedIds = new HashSet<>();
    }

    public byte[] toByteArray() {
        return this.stream.toByteArray();
    }

    public NativeRequest putBoolean(int paramInt, boolean paramBoolean) {
        putInt(paramInt, paramBoolean ? 1 : 0);
        return this;
    }

    public NativeRequest putInt(int paramInt1, int paramInt2) {
        writeHeader(paramInt1, ValueType.INT);
        // The size field of an int entry is always 4.
        writeInt(4);
        writeInt(paramInt2);
        return this;
    }

    /**
     * The size counts a trailing NUL. For example, "ab" gives size 3 and the bytes a, b, 0, while
     * null gives size 1 and only the NUL. getBytes uses the platform default charset.
     */
    public NativeRequest putString(int paramInt, String paramString) {
        writeHeader(paramInt, ValueType.STRING);
        byte[] arrayOfByte = null;
        int i = 0;
        if (paramString != null) {
            arrayOfByte = paramString.getBytes();
            i = arrayOfByte.length;
        }
        writeInt(++i);
        writeBytes(arrayOfByte);
        writeBytes(new byte[1]);
        return this;
    }


    public NativeRequest putStringArray(int paramInt, String[] arrayOfString) {
        writeHeader(paramInt, ValueType.STRING_ARRAY);
        // The size starts at 4 for the count field.
        int i = 4;
        int count = 0;
        for (String str : arrayOfString) {
            // Null strings are skipped entirely, so count can be smaller than the array length.
            // For example, ["a", null, "bc"] gives size 4+2+3=9 and count 2.
            if (str != null) {
                i += str.getBytes().length + 1;
                count++;
            }
        }
        writeInt(i);
        writeInt(count);
        for (String str : arrayOfString) {
            if (str != null) {
                writeBytes(str.getBytes());
                writeBytes(new byte[1]);
            }
        }
        return this;
    }

    public NativeRequest putMap(int keyId, int valueId, Map<String, String> map) {
        String[] keys = new String[map.size()];
        String[] values = new String[map.size()];

        int index = 0;
        // Keys and values are filled in the same pass, so index i holds one map entry in both
        // arrays.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            keys[index] = entry.getKey();
            values[index] = entry.getValue();
            index++;
        }

        putStringArray(keyId, keys);
        putStringArray(valueId, values);
        return this;
    }

    private void writeHeader(int paramInt, ValueType paramValueType) {
        // checkId writes the id itself, so the header comes out as the id followed by the type
        // byte.
        checkId(paramInt);
        // ByteArrayOutputStream.write(int) keeps only the low byte of the type code.
        this.stream.write(paramValueType.getCode());
    }

    private void checkId(int paramInt) {
        if (this.usedIds.contains(Integer.valueOf(paramInt))) {
            Logger.log(144, "Item with this id is already stored");
        }
        this.usedIds.add(Integer.valueOf(paramInt));
        writeInt(paramInt);
    }

    private void writeInt(int paramInt) {
        byte[] bytesCount = toBytes(paramInt);

        this.stream.write(bytesCount, 0, bytesCount.length);
    }

    private void writeBytes(byte[] data) {
        if (data != null) {
            this.stream.write(data, 0, data.length);
        }
    }

    private static byte[] toBytes(int value) {
        // ByteBuffer defaults to big-endian, which matches the getInt reads in NativeResponse and
        // PacketEntry.
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
