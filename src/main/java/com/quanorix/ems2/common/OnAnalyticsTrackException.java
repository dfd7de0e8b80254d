package com.quanorix.ems2.common;

/**
 * Receives the error messages that the logger hands on to analytics.
 */
public interface OnAnalyticsTrackException {
    void trackException(String message);
}
