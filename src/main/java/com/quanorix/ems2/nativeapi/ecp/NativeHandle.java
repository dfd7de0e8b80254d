package com.quanorix.ems2.nativeapi.ecp;

import java.util.HashMap;
import java.util.Map;

import unnamed.Logger;

/**
 * <p>A base class for native ECP objects.</p><br/>
 * <p>Defines lifetime of object.</p><br/>
 * <p>Subclasses may override release method to release nested objects.</p>
 *
 */
public abstract class NativeHandle {

	/**
	 * Unbinds this handles from native object. Usually called when object is to
	 * be destroyed. Necessary to keep integrity of handle management.
	 */
	protected void release() {
		// Only unregisters the handle. Freeing native memory happens in destroy. Calling it twice
		// does nothing.
		if (handle != 0) {
			REGISTRY.unregister(handle);
			handle = 0;
		}
	}

	/**
	 * Shared by every wrapper in the process. The HashMap is not synchronized.
	 */
	private static final HandleRegistry REGISTRY = new HandleRegistry();

	private int handle;	// native pointer

	public NativeHandle() {}

	protected NativeHandle(int handle) {
		bindHandle(handle);
	}

	/**
	 * Registering a handle that is already known replaces its owner. Because the registry is keyed
	 * by handle value, several wrappers can see the same registration.
	 */
	protected void bindHandle(int hdl) {
		handle = hdl;
		REGISTRY.register(hdl, this);
	}

	protected int requireHandle() {
		final int h = getHandleValue();
		if (h == 0) {
			fail("Invalid native handle: NULL");
		}
		return h;
	}

	/**
	 * Gets native handle value iff it is currently registered in handle register.
	 */
	protected int getHandleValue() {
		// A wrapper whose handle was released by another wrapper sharing it also reads 0 here.
		return REGISTRY.isRegistered(handle) ? handle : 0;
	}

	/*
	 * Releases handle in native layer.
	 */
	public final void destroy() {
		// The handle is read before release sets it to 0, and destroyNative is given that saved
		// value. A second destroy only logs.
		final int h = getHandleValue();
		if (h != 0) {
			release();
			destroyNative(h);
		} else {
			Logger.log(16, NativeHandle.class, "${299}");
		}
	}

	protected void fail(String message) {
		final RuntimeException e = new IllegalStateException(message);
		Logger.log(16, NativeHandle.class, e);
		throw e;
	}

	private native void destroyNative(int handle);

	/**
	 * Handle key/value register to keep track of released native objects.
	 * Used to provide management and integrity of handles.
	 */
	static class HandleRegistry {

		private final Map<Integer, Object> handles = new HashMap<>();

		private HandleRegistry() {}

		public void register(int handle, Object owner) {
			handles.put(handle, owner);
		}

		public void unregister(int handle) {
			handles.remove(handle);
		}

		public boolean isRegistered(int handle) {
			return handles.containsKey(handle);
		}
	}
}
