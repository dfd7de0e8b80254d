package unnamed;

/**
 * Scan order of a type, the options and the items to scan. The convenience constructors wrap a
 * single item in a one-element array or pass an empty array.
 */
public class ScanRequest {
	private ScanType type;
	private ScanOptions target;
	private TextValue[] items;

	public ScanRequest(ScanType type, ScanOptions target, TextValue item) {
		this(type, target, new TextValue[]{item});
	}

	public ScanRequest(ScanType type, ScanOptions target) {
		this(type, target, new TextValue[0]);
	}

	public ScanRequest(ScanType type, ScanOptions target, TextValue[] items) {
		this.type = type;
		this.target = target;
		// A null array is logged but still stored, so getItems can return null.
		if (items == null) {
			Logger.log(16, ScanRequest.class, new Object[] {"${228}"});
		}
		this.items = items;
	}

	public ScanType getType() {
		return this.type;
	}

	public ScanOptions getTarget() {
		return this.target;
	}

	public TextValue[] getItems() {
		return this.items;
	}

	public String[] getItemNames() {
		// Names keep the item order; for example, two items give a two-element array of their
		// getText values. This needs a non-null array.
		String[] names = new String[this.items.length];
		for (int i = 0; i<this.items.length; i++) {
			names[i] = this.items[i].getText();
		}
		return names;
	}

	public static enum ScanType {
		NONE,
		SCAN_APPLICATIONS,
		SCAN_SYSTEM_APPLICATIONS,
		SCAN_MEDIA,
		SCAN_ANDROID_SYSTEM,
		SCAN_ON_ACCESS
	}
}
