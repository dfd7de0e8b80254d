package com.quanorix.ems2.nativeapi.ecp;

import java.util.LinkedList;
import java.util.List;

import unnamed.ElementContainer;
import unnamed.Logger;
import unnamed.PropertyElement;

/**
 * A base class for native ECP object that can hold key-value properties and property container:
 * [command] and [container]
 *
 */
public abstract class ECPPropertyContainer extends NativeHandle implements ElementContainer {

	/**
	 * A subclass using this constructor must call bindHandle itself. Until then the handle is 0
	 * and any requireHandle call throws.
	 */
	public ECPPropertyContainer() {}

	protected ECPPropertyContainer(int handle) {
		super(handle);
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * Adds new <ECPProperty> into the container
	 */
	public
	ElementContainer addProperty(PropertyElement element) {
		// Only native-backed properties can be attached. Any other PropertyElement is logged and
		// dropped, and the container is returned unchanged.
		if (element instanceof ECPProperty) {
			final ECPProperty property = (ECPProperty)element;
			addPropertyNative(requireHandle(), property.requireHandle());
		} else {
			Logger.log(16, ECPPropertyContainer.class, "${298}");
		}
		return this;
	}

	/**
	 * Adds new <ECPProperty> into the container and returns the container
	 */
	public
	ElementContainer addProperty(String name, String value) {
		return addProperty(new ECPProperty(name, value));
	}

	/**
	 * @return A list of <ECPProperties>
	 */
	@Override
	public
	List<PropertyElement> getChildren() {
		final int[] handles = getPropertiesNative(requireHandle());
		List<PropertyElement> elements = new LinkedList<>();
		for (int handle : handles) {
			if (handle != 0) {
				elements.add(new ECPProperty(handle));
			}
		}
		return elements;
	}

	/**
	 * @return The last property with the given name, or an empty property when none is found
	 */
	@Override
	public
	PropertyElement getChild(String name) {
		PropertyElement searched = ECPProperty.EMPTY;
		for (PropertyElement element : getChildren()) {
			// Returns the last match. Children with a null name throw NullPointerException here.
			if (!element.getName().equals(name)) {
				element = searched;
			}
			searched = element;
		}
		return searched;
	}

	@Override
	public
	String getChildValue(String name) {
		// Never returns null for a missing name: EMPTY gives "".
		return getChild(name).getValue();
	}

	//----------------------------------------------------------------------------------------------
	@Override
	protected
	void release() {
		// Children are unregistered first, while this container's handle is still valid for
		// getChildren.
		for (PropertyElement element : getChildren()) {
			if (element instanceof ECPProperty) {
				((ECPProperty)element).release();
			}
		}
		super.release();
	}

	@Override
	public
	String toString() {
		final StringBuilder builder = new StringBuilder();
		if (getHandleValue() != 0) {
			for (PropertyElement element : getChildren()) {
				builder.append(element.toString());
			}
		} else {
			builder.append("Property Container NULL\n");
		}
		return builder.toString();
	}

	//-----------------------------------------------------------------------------------------------
	private native int[] getPropertiesNative(int handle);

	private native void addPropertyNative(int handle, int propertyHandle);

}
