/*
 * Encodes values into an in-memory byte stream as records of id, payload length and payload, the
 * layout BinaryReader scans. Each public write appends one record, and writeObject serialises the
 * value into its own nested writer first so the payload length is known before any byte is
 * appended. Ids passed through writeId are remembered; a repeat is logged but still written.
 * toByteArray returns everything appended so far.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class BinaryWriter implements BinaryWritable {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Holds the ids seen by writeId; writeObject writes its id directly, so object ids are not
     * recorded here.
     */
    private Set<Integer> writtenIds = new HashSet<>();

    public byte[] toByteArray() {
        return this.buffer.toByteArray();
    }

    @Override
    public void writeBoolean(int id, boolean value) {
        writeInt(id, value ? 1 : 0);
    }

    @Override
    public void writeBytes(int id, byte[] value) {
        writeId(id);
        writeRawInt(value.length);
        writeRawBytes(value);
    }

    @Override
    public void writeInt(int id, int value) {
        writeId(id);
        writeRawInt(4);
        writeRawInt(value);
    }

    @Override
    public void writeLong(int id, long value) {
        writeId(id);
        writeRawInt(8);
        writeRawLong(value);
    }

    @Override
    public void writeString(int id, String value) {
        byte[] data;
        writeId(id);
        // Null gets length 0 and no payload, so a reader cannot tell it from an empty string.
        int length = 0;
        if (value != null) {
            // getBytes uses the platform default charset, the same one BinaryReader decodes with.
            data = value.getBytes();
            length = data.length;
        } else {
            data = null;
        }
        writeRawInt(length);
        writeRawBytes(data);
    }

    @Override
    public void writeObject(int id, BinarySerializable value) {
        BinaryWriter innerWriter = new BinaryWriter();
        // A null value leaves the nested writer empty, giving a zero-length payload that
        // readObject turns back into null.
        if (value != null) {
            value.writeTo(innerWriter);
        }
        byte[] data = innerWriter.toByteArray();
        writeRawInt(id);
        writeRawInt(data.length);
        writeRawBytes(data);
    }

    private void writeId(int id) {
        // A repeated id is still appended; BinaryReader's findField returns the first record with
        // that id, so the later value is not the one read.
        if (this.writtenIds.contains(Integer.valueOf(id))) {
            Logger.log(16, "${131}");
        }
        this.writtenIds.add(Integer.valueOf(id));
        writeRawInt(id);
    }

    private void writeRawInt(int value) {
        byte[] data = intToBytes(value);
        this.buffer.write(data, 0, data.length);
    }

    private void writeRawLong(long value) {
        byte[] data = longToBytes(value);
        this.buffer.write(data, 0, data.length);
    }

    private void writeRawBytes(byte[] data) {
        if (data != null) {
            this.buffer.write(data, 0, data.length);
        }
    }

    private static byte[] intToBytes(int x) {
        // ByteBuffer is big-endian by default, matching BinaryReader's getInt and getLong.
        return ByteBuffer.allocate(4).putInt(x).array();
    }

    private static byte[] longToBytes(long x) {
        return ByteBuffer.allocate(8).putLong(x).array();
    }
}
