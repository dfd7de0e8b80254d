/*
 * Key/value record with an optional label and a timestamp that moves its fields through an
 * Archive: registerListener packs them into a new Archive and passes it to the target, and
 * registerSource unpacks the Archive a source returns. The short keys 0 to 3 must match in both
 * methods. The version set through setMode is not stored in the Archive.
 */
package unnamed;

public class SerializableRecord implements ControllableChannel {
    private String key;
    private String label;
    private long timestamp;
    private String value;
    private int version;

    /**
     * The label stays null until setLabel.
     */
    public SerializableRecord(String iKey, String iValue, long iTimestamp) {
        this.key = iKey;
        this.value = iValue;
        this.timestamp = iTimestamp;
    }

    public SerializableRecord() {
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public void registerSource(ResultSource source) {
        Archive params = source.getResult();
        this.key = params.getString((short) 0);
        this.value = params.getString((short) 1);
        this.label = params.getString((short) 2);
        this.timestamp = params.getLong((short) 3);
    }

    @Override
    public void registerListener(ResultListener target) {
        Archive params = new Archive();
        params.setString((short) 0, this.key);
        params.setString((short) 1, this.value);
        params.setString((short) 2, this.label);
        params.setLong((short) 3, this.timestamp);
        target.onResult(params);
    }

    @Override
    public int getMode() {
        return this.version;
    }

    @Override
    public void setMode(int mode) {
        this.version = mode;
    }
}
