package com.quanorix.ems2.nativeapi.common;

import com.quanorix.nativeapi.ecp.ECPProtocolAPI;

/**
 * Hands the HTTP proxy settings to the native layer (command 500), which keeps them for its
 * connections.
 */
public class ProxyServer {

	public static void setup(String host, int port, String user, String password) {
		ECPProtocolAPI.setupProxy(host, port, user, password);
	}

	/** An empty host means no proxy. */
	public static void clear() {
		ECPProtocolAPI.setupProxy("", 0, "", "");
	}
}
