/*
 * Wraps a native property node that has a name, a value, XML attributes, and possibly child
 * properties. Child handling is inherited from ECPPropertyContainer; getChild and addProperty
 * route through typed methods that call super, so results come back as ECPProperty for chaining. A
 * property counts as a section only when it currently has children. toString renders the
 * attributes, and for sections it indents the nested output.
 */
package com.quanorix.ems2.nativeapi.ecp;

import java.util.LinkedList;
import java.util.List;

import unnamed.ElementContainer;
import unnamed.Preconditions;
import unnamed.PropertyElement;
import unnamed.SimpleElement;

/**
 *
 * Managed wrapper for native ECP property XML node
 */
public class ECPProperty extends ECPPropertyContainer implements PropertyElement {

	/**
	 * ECPPropertyContainer.getChild returns this when no name matches. Its value is "", so
	 * getChildValue yields "" for missing names.
	 */
	public static final PropertyElement EMPTY = new ECPProperty("", "");

	@Override
	public
	PropertyElement getChild(String name) {
		return findProperty(name);
	}

	@Override
	public
	ElementContainer addProperty(String name, String value) {
		return appendProperty(name, value);
	}

	@Override
	public
	ElementContainer addProperty(PropertyElement element) {
		return appendProperty(element);
	}

	/** Convenience constructor for properties that will be section containers */
	public ECPProperty(String name) {
		Preconditions.checkNotNull(name);
		// Both constructors pass false for isContainer; whether a property is a section is decided
		// later by isSection, from its children.
		bindHandle(createNative(name, "", false));
	}

	/** Convenience constructor for properties with value only */
	public ECPProperty(String name, String value) {
		Preconditions.checkNotNull(name);
		// A null value becomes an empty string, while a null name fails the precondition.
		bindHandle(createNative(name, Preconditions.nullToEmpty(value), false));
	}

	protected ECPProperty(int handle) {
		// Has the same effect as super(handle): the base constructors do nothing beyond
		// bindHandle.
		bindHandle(handle);
	}
	//----------------------------------------------------------------------------------------------

	/**
	 * @return Attribute: name.
	 */
	@Override
	public
	String getName() {
		return getNameNative(requireHandle());
	}

	/**
	 * @return Attribute: value.
	 */
	@Override
	public
	String getValue() {
		return getValueNative(requireHandle());
	}

	/**
	 * Determines if this is a section property - a container for other properties
	 */
	public
	boolean isSection() {
		// Example: new ECPProperty("group") is not a section until appendProperty adds a child to
		// it.
		return !getChildren().isEmpty();
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * Adds new <ECPProperty> into the property container
	 */
	public
	ECPProperty appendProperty(PropertyElement element) {
		// Returns this cast back. If element is not an ECPProperty, the base class logs it and
		// adds nothing, but this is still returned.
		return (ECPProperty)super.addProperty(element);
	}

	/**
	 * Adds new <ECPProperty> into the property container
	 */
	public
	ECPProperty appendProperty(String name, String value) {
		return (ECPProperty)super.addProperty(name, value);
	}

	/**
	 * Finds <ECPProperty> in the container
	 */
	public
	ECPProperty findProperty(String name) {
		return (ECPProperty)super.getChild(name);
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * Adds named attribute to the property.
	 */
	public
	ECPProperty addAttribute(String name, String value)
	{
		// Returns this, so several attributes can be added in one chained expression.
		addAttributeNative(requireHandle(), name, value);
		return this;
	}

	/**
	 * @return Property attribute value
	 */
	@Override
	public
	String getAttribute(String name)
	{
		return getAttributeValueNative(requireHandle(), name);
	}

	/**
	 * @return A list of xml attributes
	 */
	public
	List<PropertyElement> getAttributes() {
		// Keys are fetched once, then each value is fetched separately; keys whose value comes
		// back null are left out.
		final String[] keys = getAttributesKeysNative(requireHandle());

		List<PropertyElement> attributes = new LinkedList<>();

		for (String key : keys) {
			final String value = getAttributeValueNative(requireHandle(), key);
			if (value != null) {
				attributes.add(new SimpleElement(key, value));
			}
		}

		return attributes;
	}

	//----------------------------------------------------------------------------------------------
	@Override
	public
	String toString() {
		final StringBuilder builder = new StringBuilder();
		if (getHandleValue() != 0) {
			StringBuilder attributesBuilder = new StringBuilder();
			for (PropertyElement attribute : getAttributes()) {
				// Each attribute renders as a space, the name, and the quoted value; for example,
				// id=5 renders as  id="5".
				attributesBuilder.append(String.format(" %s=\"%s\"", attribute.getName(), attribute.getValue()));
			}
			// Sections print a header and then their children, with every tab doubled. A child
			// line "\t\tProperty <a;1>" becomes four tabs deep, and deeper sections double again.
			if (isSection()) {
				builder.append(String.format("\t\tSection <%s%s>\n", getName(), attributesBuilder.toString()));
				builder.append(super.toString().replaceAll("\t", "\t\t"));
			} else {
				// Leaf properties place the value after a semicolon: a property size with
				// attribute unit="kb" and value 10 renders as Property <size unit="kb";10>.
				builder.append(String.format("\t\tProperty <%s%s;%s>\n", getName(), attributesBuilder.toString(), getValue()));
			}
		} else {
			builder.append("\t\tProperty NULL\n");
		}
		return builder.toString();
	}
	//----------------------------------------------------------------------------------------------

	private native int createNative(String name, String value, boolean isContainer);

	private native String getNameNative(int handle);
	private native String getValueNative(int handle);

	private native void addAttributeNative(int handle, String name, String value);
	private native String[] getAttributesKeysNative(int nativeHandle);
	private native String getAttributeValueNative(int nativeHandle, String name);

}
