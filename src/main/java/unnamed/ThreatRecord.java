/*
 * A binary-serializable detection, stored as four strings in fields 0 to 3.
 */
package unnamed;

public class ThreatRecord extends DetectionBase implements BinarySerializable {
	public ThreatRecord() {
	}

	public ThreatRecord(String path, String packageName, String rawName,
			String customText) {
		super(path, packageName, rawName, customText, -1);
	}

	public ThreatRecord(FilterRule rule, String packageName) {
		// Passes the rule's description, name and value as the inherited constructor's first,
		// third and fourth arguments.
		super(rule.getDescription(), packageName, rule.getName(), rule
				.getValue());
	}

	public ThreatRecord(DetectionBase b) {
		super(b);
	}

	@Override
	public void readFrom(BinaryReadable r) {
		setName(r.readString(0));
		setTitle(r.readString(1));
		setRawName(r.readString(2));
		setCustomText(r.readString(3));
	}

	@Override
	public void writeTo(BinaryWritable w) {
		w.writeString(0, getName());
		// Field 1 is written from getDisplayName and read back through setTitle.
		w.writeString(1, getDisplayName());
		w.writeString(2, getRawName());
		w.writeString(3, getCustomText());
	}

}
