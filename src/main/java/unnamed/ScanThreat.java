package unnamed;

/**
 * One threat reported by the native scanner: its name, the infected file and the native status
 * flags.
 */
public class ScanThreat {
	private final String name;
	private final String path;
	private final int flags;

	public ScanThreat(String name, String path, int flags) {
		this.name = name;
		this.path = path;
		this.flags = flags;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
