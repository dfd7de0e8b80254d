package com.quanorix.ems2.nativeapi.ecp;

import unnamed.ElementContainer;
import unnamed.Preconditions;
import unnamed.PropertyElement;

/**
 * Managed wrapper for native ECP command
 *
 */
public class ECPCommand extends ECPPropertyContainer {

	/**
	 * Constructing this calls into native code when the class loads. ECPContainer.findCommand
	 * returns it when no command matches.
	 */
	public static final ECPCommand EMPTY = new ECPCommand("", "");

	/**
	 * getProperty calls super.getChild, not this method, so the delegation does not recurse; the
	 * same holds for both addProperty overrides.
	 */
	@Override
	public
	PropertyElement getChild(String name) {
		return getProperty(name);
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

	/**
	 * Creates new <ECPCommand> object in native space.
	 */
	public ECPCommand(String name, String version) {
		Preconditions.checkNotNull(name); Preconditions.checkNotNull(version);
		// bindHandle records the new handle in NativeHandle's shared registry; requireHandle and
		// getHandleValue accept only registered handles.
		bindHandle(createNative(name, version));
	}

	/**
	 * Wraps an existing native handle. ECPContainer.getCommands uses this and builds a fresh
	 * wrapper on every call.
	 */
	protected ECPCommand(int handle) {
		super(handle);
	}
	//----------------------------------------------------------------------------------------------
	/**
	 * @return Attribute: name.
	 */
	public
	String getName() {
		// requireHandle throws IllegalStateException once this object has been released, because
		// release unregisters the handle.
		return getNameNative(requireHandle());
	}

	/**
	 * @return Attribute: version.
	 */
	public
	String getVersion() {
		return getVersionNative(requireHandle());
	}

	/**
	 * @return Nested ECP error response object
	 */
	public
	ECPErrorResponse getError() {
		final ECPErrorResponse response = fetchError();
		// Falls back to EMPTY, whose code "0" makes isError false, so callers never receive null.
		return (response == null) ? ECPErrorResponse.EMPTY : response;
	}

	private
	ECPErrorResponse fetchError() {
		// A zero handle from native code means the command carries no error response.
		int handle = getResponseNative(requireHandle());

		if (handle != 0) {
			return new ECPErrorResponse(handle);
		} else {
			return null;
		}
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * Adds new <ECPProperty> into the container
	 */
	public
	ECPCommand appendProperty(PropertyElement element) {
		// The cast holds because the base addProperty returns this. A non-ECPProperty element is
		// logged and not added.
		return (ECPCommand)super.addProperty(element);
	}

	/**
	 * Adds new <ECPProperty> into the container
	 */
	public
	ECPCommand appendProperty(String name, String value) {
		return (ECPCommand)super.addProperty(name, value);
	}

	/**
	 * Finds <ECPProperty> in the container
	 */
	public
	ECPProperty getProperty(String name) {
		return (ECPProperty)super.getChild(name);
	}

	//----------------------------------------------------------------------------------------------
	@Override
	protected
	void release() {
		// The nested error is released before super.release, which unregisters this handle; after
		// that, fetchError's requireHandle would throw.
		final ECPErrorResponse error = fetchError();
		if (error != null) {
			error.release();
		}
		super.release();
	}

	@Override
	public
	String toString() {
		StringBuilder builder = new StringBuilder();
		// getHandleValue returns 0 for a released handle instead of throwing, so toString still
		// works after release.
		if (getHandleValue() != 0) {
			builder.append(String.format("\tCommand <%s;%s>\n", getName(), getVersion()));
			final ECPErrorResponse error = fetchError();
			if (error != null) {
				builder.append(error);
			}
			builder.append(super.toString());
		} else {
			builder.append("Command NULL\n");
		}
		return builder.toString();
	}
	//----------------------------------------------------------------------------------------------
	private native int createNative(String name, String version);

	private native String getNameNative(int handle);
	private native String getVersionNative(int handle);
	private native int getResponseNative(int handle);
}
