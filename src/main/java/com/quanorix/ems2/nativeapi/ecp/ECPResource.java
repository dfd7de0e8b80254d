package com.quanorix.ems2.nativeapi.ecp;

import unnamed.Preconditions;

/**
 * This serves only as constructor for ECPResource object used to add resources to container.
 * 
 */
public class ECPResource extends NativeHandle {

	public enum ResourceType {
		MULTIPART,
		URL,
		ECP,
		// !!! UNCHANGEABLE ORDINAL VALUES !!!
		INVALID
	}

	/**
	 * Creates new <ECPResource> managed object with native counterpart
	 */
	public ECPResource(ResourceType type, int requestId, String resourceKey, String resourcePathOrUrl) {
		// Negative request ids are rejected. A null type throws NullPointerException at ordinal().
		Preconditions.checkArgument(requestId >= 0);
		Preconditions.checkNotNull(resourceKey); Preconditions.checkNotNull(resourcePathOrUrl);

		// The native side gets the ordinal, so enum order must not change. New constants would
		// shift INVALID.
		bindHandle(
				createNative(type.ordinal(), requestId, resourceKey, resourcePathOrUrl)
		);
	}

	//----------------------------------------------------------------------------------------------
	private native int createNative(int type, int requestId, String resourceKey, String resourcePathOrUrl);
}
