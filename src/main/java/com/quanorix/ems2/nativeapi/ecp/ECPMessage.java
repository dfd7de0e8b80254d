/*
 * Wraps the root native message. It holds containers, which in turn hold commands and properties,
 * and it can carry an error response. Callers build the tree with createContainer, serialise it
 * with getMessageXml, or call send, which returns a new wrapper for the reply or null. release
 * walks the whole tree, releasing containers and the response before unregistering the message's
 * own handle.
 */
package com.quanorix.ems2.nativeapi.ecp;

import java.util.LinkedList;
import java.util.List;

/**
 * Managed wrapper for native ECP message object
 *
 */
public class ECPMessage extends NativeHandle {

	/**
	 * Creates new <ECPMessage> object in native space.
	 */
	public ECPMessage() {
		bindHandle(createNative());
	}

	protected ECPMessage(int handle) {
		super(handle);
	}
	//----------------------------------------------------------------------------------------------
	/**
	 * Adds new <ECPContainer> into the message
	 */
	public
	ECPMessage addContainer(ECPContainer container) {
		// Both handles must be registered; requireHandle throws for a container that was already
		// released.
		addContainerNative(requireHandle(), container.requireHandle());
		return this;
	}

	/**
	 * Adds new <ECPContainer> into the message
	 */
	public
	ECPContainer createContainer(String type, String domain) {
		final ECPContainer container = new ECPContainer(type, domain);
		addContainer(container);
		return container;
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * @return List of containers (copy)
	 */
	public
	List<ECPContainer> getContainers() {
		// Every call queries native code again and builds new wrappers, so the list is a snapshot;
		// zero handles are skipped.
		final int[] handles = getContainersNative(requireHandle());
		List<ECPContainer> containers = new LinkedList<>();
		for (int handle : handles) {
			if (handle != 0) {
				containers.add(new ECPContainer(handle));
			}
		}
		return containers;
	}

	/**
	 * @return Finds the last occurring container in message by provided container domain and type,
	 * if none is found, empty container is returned
	 */
	public
	ECPContainer findContainer(String type, String domain) {
		// Keeps the last container whose domain and type both match. For containers A (match), B
		// (no match) and C (match), C is returned. If nothing matches, EMPTY is returned.
		ECPContainer searchedContainer = ECPContainer.EMPTY;
		for (ECPContainer container : getContainers()) {
			if (!domain.equals(container.getDomain()) ||
				!type.equals(container.getType())) {
				// A non-matching container is replaced by the current result, so the assignment
				// below keeps the earlier match.
				container = searchedContainer;
			}
			searchedContainer = container;
		}
		return searchedContainer;
	}

	//----------------------------------------------------------------------------------------------
	/**
	 * Gets nested error response object
	 */
	public
	ECPErrorResponse getResponse() {
		final ECPErrorResponse response = fetchResponse();
		// Returns EMPTY, never null, when the message has no response attached.
		return (response == null) ? ECPErrorResponse.EMPTY : response;
	}

	private
	ECPErrorResponse fetchResponse() {
		final int shandle = getResponseNative(requireHandle());
		if (shandle != 0) {
			return new ECPErrorResponse(shandle);
		} else {
			return null;
		}
	}
	//----------------------------------------------------------------------------------------------
	public
	ECPMessage send() {
		// A zero handle from native code yields null, so callers must check the result before
		// using it.
		final int handle = sendNative(requireHandle());
		if (handle != 0) {
			return new ECPMessage(handle);
		} else {
			return null;
		}
	}


	public
	String getMessageXml() {
		return getMessageXmlNative(requireHandle());
	}

	/**
	 * Gets compact message XML, without tabulators and new lines
	 */
	public String getCompactXml() {
		// The regex removes carriage returns, newlines and tabs, but keeps spaces.
		return getMessageXml().replaceAll("\r|\n|\t", "");
	}

	//----------------------------------------------------------------------------------------------
	@Override
	protected
	void release() {
		// Each container's release also releases its commands and properties. These must run
		// before super.release, because afterwards requireHandle fails.
		for (ECPContainer c : getContainers()) {
			c.release();
		}

		final ECPErrorResponse error = fetchResponse();
		if (error != null) {
			error.release();
		}

		super.release();
	}

	@Override
	public
	String toString() {
		final StringBuilder builder = new StringBuilder();
		if (getHandleValue() != 0) {
			// getContainers is called again below, so native code is queried twice and two sets of
			// wrappers are created.
			builder.append(String.format("Message (%d containers)\n", getContainers().size()));
			final ECPErrorResponse response = fetchResponse();
			if (response != null) {
				builder.append(response);
			}
			for (ECPContainer container : getContainers()) {
				builder.append(container);
				builder.append("\n");
			}
		} else {
			builder.append("Message NULL\n");
		}
		return builder.toString();
	}
	//-----------------------------------------------------------------------------------------------
	private native int createNative();

	private native void addContainerNative(int handle, int containerHandle);

	private native int  sendNative(int handle);
	private native int[] getContainersNative(int handle);
	private native int getResponseNative(int handle);

	private native String getMessageXmlNative(int handle);
}
