/*
 * Reduces a URL to its host, resolves that host to raw IP address bytes, and hands the URL, the
 * address and a SHA-1 key built from device id and username to a native check. It returns the
 * native integer result, or -1 on any failure.
 */
package com.quanorix.ems2.nativeapi.antiphising;

import java.net.InetAddress;

import unnamed.Logger;
import unnamed.Sha1Hasher;

public class AntiphisingAPI {
	private byte[] response;
	private byte[] key;

	public AntiphisingAPI(String deviceId, String username) {
		response = new byte[4];
		key = Sha1Hasher.sha1Of(deviceId, username);
	}

	public int resolveURL2(String url, int drDivisor) {
		Logger.log(1, AntiphisingAPI.class, new Object[] { "resolveURL()" });

		String host = url;
		int urlBegin = url.indexOf("://");
		if (urlBegin != -1) {
			urlBegin += 3;
			host = url.substring(urlBegin);
		}
		int pathBegin = host.indexOf('/');
		if (pathBegin != -1) {
			host = host.substring(0, pathBegin);
		}
		int result = 0;
		try {
			result = httpResolve(url, InetAddress.getByName(host).getAddress(), key, drDivisor);
		} catch (Exception e) {
			Logger.log(8, AntiphisingAPI.class, new Object[] { "resolveURL: " + e.toString() });
			// Unresolvable hosts and native errors both end here as -1.
			result = -1;
		}
		Logger.log(32, AntiphisingAPI.class, new Object[] { "resolveURL()" });
		return result;
	}

	private static native int httpResolve(String paramString, byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt);
}
