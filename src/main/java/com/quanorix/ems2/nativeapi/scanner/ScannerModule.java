/*
 * Loads the native scanner module at most once, and only after NativeInit reports the native
 * library ready. Success is kept in a static flag that isLoaded exposes.
 */
package com.quanorix.ems2.nativeapi.scanner;

import com.quanorix.ems2.nativeapi.common.NativeInit;

import unnamed.Logger;

public class ScannerModule {

	private static boolean loaded = false;

	private static native int loadScannerModule();

	public static void load() {
		if (!loaded) {
			if (NativeInit.isInitialized()) {
				int rv = loadScannerModule();
				if (rv != 0) {
					Logger.log(144, ScannerModule.class,
							"Load failed with result:", Integer.valueOf(rv));
					// A failed load leaves the flag false, so a later load() call tries again.
					loaded = false;
				} else {
					loaded = true;
				}
			} else {
				Logger.log(144, ScannerModule.class,
						"Native library NOT initialized");
			}
		}		
	}

	public static boolean isLoaded() {
		return loaded;
	}

}
