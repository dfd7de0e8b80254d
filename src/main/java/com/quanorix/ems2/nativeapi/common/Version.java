package com.quanorix.ems2.nativeapi.common;

/**
 * Version of the loaded native library "ess", compared by NativeLibraryLoader with the packaged
 * asset libess.ver.
 */
public class Version {

	/** Version of the native stand-in in stubs/native; the asset libess.ver holds the same. */
	private static final int LIBRARY_VERSION = 1;

	private static int version = 0;

	public static void initialize() {
		init();
	}

	public static void init() {
		version = LIBRARY_VERSION;
	}

	public static int getVersion() {
		return version;
	}
}
