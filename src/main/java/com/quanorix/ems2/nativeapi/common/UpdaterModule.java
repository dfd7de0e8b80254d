package com.quanorix.ems2.nativeapi.common;

/**
 * Native update of the detection modules from the update server at the given URL.
 */
public class UpdaterModule {

	/**
	 * @return 0 when modules were updated, 1 when nothing was newer, -1 when the server wasn't reached
	 */
	public static native int performUpdate(String url, int mode, String userAgent, String licenseCode,
			String licenseName, int delay);
}
