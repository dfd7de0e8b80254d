package unnamed;

/**
 * Name/value pair kept in an Archive under short keys 0 and 1 and passed through the
 * ControllableChannel methods: registerSource adopts the source's Archive and registerListener
 * hands over this one. EMPTY is built frozen. equals compares only values, while copy and clone
 * duplicate the Archive and the version.
 */
public class TrustedEntry implements ControllableChannel {
    public static final TrustedEntry EMPTY = new TrustedEntry("", "", true);
    private Archive data = new Archive();
    private int version;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public TrustedEntry(String elementName, String elementValue, boolean freeze) {
        setName(elementName);
        setValue(elementValue);
        // freeze comes after both fields are set, since setName and setValue write to the Archive.
        if (freeze) {
            this.data.freeze();
        }
    }

    public TrustedEntry(String elementName, String elementValue) {
        this(elementName, elementValue, false);
    }

    public TrustedEntry() {
    }

    public String getName() {
        return this.data.getString((short) 0);
    }

    public void setName(String element) {
        this.data.setString((short) 0, element);
    }

    public String getValue() {
        return this.data.getString((short) 1);
    }

    public void setValue(String value) {
        this.data.setString((short) 1, value);
    }

    @Override
    public void registerSource(ResultSource source) {
        // Stores the returned Archive itself rather than copying its fields.
        this.data = source.getResult();
    }

    @Override
    public void registerListener(ResultListener target) {
        target.onResult(this.data);
    }

    @Override
    public int getMode() {
        return this.version;
    }

    @Override
    public void setMode(int mode) {
        this.version = mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TrustedEntry) {
            // Names and version are ignored, so two entries with the same value but different
            // names are equal.
            return getValue().equals(((TrustedEntry) obj).getValue());
        }
        return false;
    }

    public TrustedEntry copy() {
        TrustedEntry entry = new TrustedEntry();
        entry.data = this.data.copy();
        entry.version = this.version;
        return entry;
    }
}
