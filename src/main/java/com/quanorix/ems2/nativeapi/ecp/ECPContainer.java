package com.quanorix.ems2.nativeapi.ecp;

import java.util.LinkedList;
import java.util.List;

import unnamed.ElementContainer;
import unnamed.Preconditions;
import unnamed.PropertyElement;

/**
 * Managed wrapper for native ECP message container
 *
 */
public class ECPContainer extends ECPPropertyContainer {

	/**
	 * Shared placeholder returned by findContainer when nothing matches.
	 */
	public static final ECPContainer EMPTY = new ECPContainer("", "");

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
	 * Creates new <ECPContainer> object in native space.
	 */
	public ECPContainer(String type, String domain) {
		Preconditions.checkNotNull(type); Preconditions.checkNotNull(domain);
		bindHandle(createNative(type, domain));
	}

	protected ECPContainer(int handle) {
		super(handle);
	}
	//----------------------------------------------------------------------------------------------
	/**
	 * @return Attribute: container type
	 */
	public
	String getType() {
		return getTypeNative(requireHandle());
	}

	/**
	 * @return Attribute: container domain
	 */
	public
	String getDomain() {
		return getDomainNative(requireHandle());
	}


	//----------------------------------------------------------------------------------------------
	/**
	 * Adds new <ECPCommand> into the container
	 */
	public
	ECPContainer addCommand(ECPCommand command) {
		// Both objects must still be registered. A released command makes requireHandle throw.
		addCommandNative(requireHandle(), command.requireHandle());
		return this;
	}

	/**
	 * Adds new <ECPCommand> into the container
	 */
	public
	ECPCommand createCommand(String name, String version) {
		// The new command is already attached to this container. Callers should fill it rather
		// than add it again.
		final ECPCommand command = new ECPCommand(name, version);
		addCommand(command);
		return command;
	}

	/**
	 * Adds new <ECPCommand> into the container; automatically sets version 1.0
	 */
	public
	ECPCommand createCommand(String name) {
		final ECPCommand command = createCommand(name, "1.0");
		return command;
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * Adds new <ECPResource> into the container
	 */
	public
	ECPContainer addResource(ECPResource resource) {
		addResourceNative(requireHandle(), resource.requireHandle());
		return this;
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * @return List of commands (copy)
	 */
	public
	List<ECPCommand> getCommands() {
		// Each call builds fresh wrappers. They share handles with earlier wrappers, and each one
		// re-registers its handle with the newest owner.
		final int[] handles = getCommandsNative(requireHandle());
		List<ECPCommand> commands = new LinkedList<>();
		for (int handle : handles) {
			// Zero entries from native code are skipped, so the list holds only usable handles.
			if (handle != 0) {
				commands.add(new ECPCommand(handle));
			}
		}
		return commands;
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * Adds new <ECPProperty> into the container
	 */
	public
	ECPContainer appendProperty(PropertyElement element) {
		return (ECPContainer)super.addProperty(element);
	}

	/**
	 * Adds new <ECPProperty> into the container
	 */
	public
	ECPContainer appendProperty(String name, String value) {
		return (ECPContainer)super.addProperty(name, value);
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
		// Commands are unregistered first. getCommands needs this container's handle, which
		// super.release clears.
		for (ECPCommand c : getCommands()) {
			c.release();
		}
		super.release();
	}

	@Override
	public
	String toString() {
		final StringBuilder builder = new StringBuilder();
		if (getHandleValue() != 0) {
			builder.append(String.format("Container <%s;%s>\n", getType(), getDomain()));
			for (ECPCommand command : getCommands()) {
				builder.append(command);
			}
			builder.append(super.toString());
		} else {
			builder.append("Container NULL!\n");
		}
		return builder.toString();
	}

	/**
	 * @return Finds the last occurring command with the given name in container.
	 * Returns empty command when none is found
	 */
	public
	ECPCommand findCommand(String commandName) {
		// Returns the last command whose name matches. A non-match keeps the previous result. For
		// commands A, B, A, the second A is returned; with no match, EMPTY is returned.
		ECPCommand searchedCommand = ECPCommand.EMPTY;
		for (ECPCommand command : getCommands()) {
			// commandName is the receiver, so a null commandName throws NullPointerException.
			if (!commandName.equals(command.getName())) {
				command = searchedCommand;
			}
			searchedCommand = command;
		}
		return searchedCommand;
	}
	//-----------------------------------------------------------------------------------------------
	private native int createNative(String type, String domain);

	private native void addCommandNative(int handle, int commandHandle);
	private native void addResourceNative(int handle, int resourceHandle);


	private native String  getTypeNative(int handle);
	private native String  getDomainNative(int handle);

	private native int[]   getCommandsNative(int handle);
}
