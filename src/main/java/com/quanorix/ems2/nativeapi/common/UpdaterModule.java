package com.quanorix.ems2.nativeapi.common;

/**
 * Native update of the detection modules. The update server can't be reached from the native
 * stand-in, so nothing is ever updated.
 */
public class UpdaterModule {

	/**
	 * @return 0 when modules were updated, 1 or -1 when nothing was updated
	 */
	public static int performUpdate(String url, int mode, String userAgent, String licenseCode,
			String licenseName, int delay) {
		return -1;
	}
}
