package unnamed;

import java.util.List;

/**
 * Represents collection of properties, accessible by name
 */
public interface ElementContainer {

	/**
	 * Returns list of all children elements
	 */
	List<PropertyElement> getChildren();

	/**
	 * Returns value of child element with requested name
	 */
	String getChildValue(String name);

	/**
	 * Returns child element with requested name
	 */
	PropertyElement getChild(String name);

}
