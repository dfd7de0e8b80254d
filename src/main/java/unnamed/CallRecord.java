/*
 * Mutable record of one call, SMS or MMS event: direction, block state, number, contact name,
 * label, timestamp and detail, each read and written through plain accessors. No setter checks its
 * input, so any field can stay null, or 0 for the timestamp, until set.
 */
package unnamed;

public class CallRecord {
    public static enum EventType {
        CALL,
        SMS,
        MMS
    }

    /**
     * BLOCKED is the only alternative to UNDEFINED.
     */
    public static enum BlockState {
        UNDEFINED,
        BLOCKED
    }

    public static enum Direction {
        IN,
        OUT
    }

    /**
     * Enum fields start as null, not as a first constant, until their setters run.
     */
    private EventType eventType;
    private Direction direction;
    private BlockState blockState;
    private String number;
    private String contactName;
    private String label;
    private long timestamp;
    private String detail;

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
