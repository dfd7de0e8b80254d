/*
 * Parses one entry header from a ByteBuffer using absolute reads that leave the position
 * unchanged. A header is a 4-byte id at start, a type byte at +4 and a 4-byte size at +5, with the
 * payload at +9. Each field is set only if it lies within the limit, and the offset is set only
 * when the whole payload fits. parseAll chains entries from the buffer's position, with each one
 * starting right after the previous payload.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PacketEntry {
    private ByteBuffer buffer;
    private int start;
    private int id = -1;
    private ValueType type = null;
    private int size = -1;
    private int offset = -1;

    private PacketEntry() {
    }

    public static PacketEntry parseAt(ByteBuffer buffer, int position) {
        PacketEntry entry = new PacketEntry();
        entry.buffer = buffer;
        entry.start = position;

        entry.parseHeader();

        return entry;
    }

    public static List<PacketEntry> parseAll(ByteBuffer buffer) {
        List<PacketEntry> entries = new ArrayList<>();

        // For example, an entry at 0 with size 4 has its payload at 9, and the next entry starts
        // at 13.
        for (int position = buffer.position(); position < buffer.limit(); ) {
            PacketEntry entry = PacketEntry.parseAt(buffer, position);
            // Parsing stops at the first invalid entry, so a truncated entry or one with an
            // unknown type code hides every entry after it.
            if (!entry.isValid()) {
                break;
            }

            position = entry.getOffset() + entry.getSize();
            entries.add(entry);
        }

        return entries;
    }

    public boolean isValid() {
        // All four fields must be set. An unknown type code leaves type null, and a negative
        // stored size fails size > -1.
        return this.id > -1 && this.type != null && this.size > -1 && this.offset > -1;
    }

    public int getId() {
        return this.id;
    }

    public ValueType getType() {
        return this.type;
    }

    public int getSize() {
        return this.size;
    }

    public int getOffset() {
        return this.offset;
    }

    private void parseHeader() {
        readId();
        readType();
        readSize();
        readOffset();
    }

    private void readId() {
        if (this.isInBounds(this.start, 4)) {
            this.id = this.buffer.getInt(this.start);
        }
    }

    private void readType() {
        int typeOffset = this.start + 4;

        if (this.isInBounds(typeOffset, 1)) {
            this.type = ValueType.fromCode(this.buffer.get(typeOffset));
        }
    }

    private void readSize() {
        int sizeOffset = this.start + 4 + 1;

        if (this.isInBounds(sizeOffset, 4)) {
            this.size = this.buffer.getInt(sizeOffset);
        }
    }

    private void readOffset() {
        int removableOffset = this.start + 4 + 1 + 4;

        // Uses the size read just before, so readSize must run first, as parseHeader orders it.
        if (this.isInBounds(removableOffset, this.size)) {
            this.offset = removableOffset;
        }
    }

    private boolean isInBounds(int position, int length) {
        return this.buffer != null && (position + length) <= this.buffer.limit();
    }
}
