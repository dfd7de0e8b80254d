package com.quanorix.ems2.common;

/**
 * Module addresses reachable from other processes; ModuleAddress entries marked with
 * RemoteModuleAddressField name them. They travel by name.
 */
public enum RemoteModuleAddress {
	WEB_FILTERING_ROUTER,
	PACKAGE_MONITOR
}
