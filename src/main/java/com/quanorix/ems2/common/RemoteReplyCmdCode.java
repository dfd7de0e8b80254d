package com.quanorix.ems2.common;

/**
 * Replies sent back to other processes; ReplyCmdCode entries marked with RemoteReplyCmdField
 * name them. They travel by name.
 */
public enum RemoteReplyCmdCode {
	BROWSER_CHECK_URL_RESULT,
	ANTIPHISHING_CHECK_URL_RESULT
}
