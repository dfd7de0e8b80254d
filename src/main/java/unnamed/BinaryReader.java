/*
 * Decodes the field-tagged layout that BinaryWriter produces: a run of records, each an id int, a
 * payload length int and then the payload, with ints big-endian as ByteBuffer uses by default.
 * Every read first locates its record with findField, a linear scan from the buffer's current
 * position, and the buffer's position is left where it was afterwards. Nested objects are decoded
 * by a fresh reader wrapped around the payload slice. A reader made with the no-argument
 * constructor has no buffer until setBuffer, so every lookup on it fails.
 */
package unnamed;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BinaryReader implements BinaryReadable {
    private ByteBuffer buffer;

    public BinaryReader() {
    }

    public BinaryReader(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
    }

    public BinaryReader(byte[] data, int offset, int length) {
        this.buffer = ByteBuffer.wrap(data, offset, length);
    }

    public void setBuffer(byte[] data) {
        this.buffer = ByteBuffer.wrap(data);
    }

    @Override
    public boolean readBoolean(int id) {
        return readInt(id) == 1;
    }

    @Override
    public int readInt(int id) {
        // The payload length must be exactly 4; a record whose length field is anything else, such
        // as one from writeLong, throws instead of being misread.
        int offset = findField(id);
        if (offset == -1) {
            throw new IllegalStateException("ID not found");
        } else if (this.buffer.getInt(offset + 4) != 4) {
            throw new IllegalStateException("Wrong size.");
        } else {
            return this.buffer.getInt(offset + 8);
        }
    }

    @Override
    public int readIntOr(int id, int defaultValue) {
        // Scans twice when the id is present; only a missing id gives the default, while a present
        // id of the wrong size still throws.
        if (findField(id) != -1) {
            return readInt(id);
        }
        return defaultValue;
    }

    @Override
    public byte[] readBytes(int id) {
        int offset = findField(id);
        if (offset == -1) {
            throw new IllegalStateException("ID not found");
        }
        byte[] result = new byte[this.buffer.getInt(offset + 4)];
        int position = this.buffer.position();
        ((Buffer) this.buffer).position(offset + 8);
        this.buffer.get(result);
        ((Buffer) this.buffer).position(position);
        return result;
    }

    @Override
    public long readLong(int id) {
        int offset = findField(id);
        if (offset == -1) {
            throw new IllegalStateException("ID not found");
        } else if (this.buffer.getInt(offset + 4) != 8) {
            throw new IllegalStateException("Wrong size.");
        } else {
            return this.buffer.getLong(offset + 8);
        }
    }

    @Override
    public String readString(int id) {
        int offset = findField(id);
        if (offset == -1) {
            throw new IllegalStateException("ID not found");
        }
        int length = this.buffer.getInt(offset + 4);
        // Indexes the backing array with the absolute offset and decodes with the platform default
        // charset, as writeString encodes; a null written by BinaryWriter has length 0 and reads
        // back as an empty string.
        return new String(this.buffer.array(), offset + 8, length);
    }

    @Override
    public <T extends BinarySerializable> T readObject(int id, Class<T> cls) {
        int offset = findField(id);
        if (offset == -1) {
            throw new IllegalStateException("ID not found");
        }
        int length = this.buffer.getInt(offset + 4);
        T value = null;
        // A zero-length payload, which writeObject emits for a null value, gives null without
        // creating an instance.
        if (length > 0) {
            BinaryReader innerReader = new BinaryReader(this.buffer.array(), offset + 8, length);
            try {
                // If newInstance fails the result is null; if readFrom throws, the exception is
                // logged and the instance is returned as far as it was filled.
                value = cls.newInstance();
                value.readFrom(innerReader);
            } catch (Exception e) {
                Log.e("BinaryReader", "new instance failed", e);
            }
        }
        return value;
    }

    @Override
    public void readInto(int id, BinarySerializable target) {
        int offset = findField(id);
        if (offset == -1) {
            throw new IllegalStateException("ID not found");
        }
        int length = this.buffer.getInt(offset + 4);
        // A zero-length payload leaves target exactly as it was.
        if (length > 0) {
            target.readFrom(new BinaryReader(this.buffer.array(), offset + 8, length));
        }
    }

    /**
     * Returns the absolute offset of the first record with that id, or -1. Example: records (id 1,
     * length 8) at 0 and (id 2, length 4) at 16; looking for 2 checks offset 0, moves to 0 + 8 + 8
     * = 16 and returns 16, so a repeated id always resolves to its first record.
     */
    public int findField(int id) {
        if (this.buffer != null) {
            // each field is stored as id (4 bytes), payload size (4 bytes), then the payload
            int i = this.buffer.position();
            while (i < this.buffer.limit()) {
                int fieldId = this.buffer.getInt(i);
                if (fieldId == id) {
                    return i;
                }
                i += this.buffer.getInt(i + 4) + 8;
            }
        }
        return -1;
    }

    @Override
    public boolean contains(int id) {
        return findField(id) != -1;
    }
}
