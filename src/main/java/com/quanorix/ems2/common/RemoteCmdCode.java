package com.quanorix.ems2.common;

/**
 * Commands that cross the process boundary; CmdCode entries marked with RemoteCmdField name
 * them. They travel by name.
 */
public enum RemoteCmdCode {
	BROWSER_CHECK_URL,
	ALLOW_PHISHING_PAGE,
	PACKAGE_INSTALLED,
	PACKAGE_REMOVED
}
