package unnamed;

import com.google.android.gms.tagmanager.Container;

/**
 * Tag manager container together with its version
 */
public class TagContainerResult {
	private final Container container;
	private final String version;

	/**
	 * Pairs the container with the version string reported when it became available.
	 */
	public TagContainerResult(Container con, String v) {
		container = con;
		version = v;
	}

	public Container getContainer() {
		return container;
	}
}
