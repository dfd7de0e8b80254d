package unnamed;

/**
 * Represents nested element that has name, value and attributes.
 */
public interface PropertyElement extends ElementContainer {
	/**
	 * Name used as the key by ElementMap.
	 */
	String getName();

	String getValue();

	String getAttribute(String name);
}
