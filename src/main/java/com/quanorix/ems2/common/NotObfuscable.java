package com.quanorix.ems2.common;

/**
 * Marker for types whose names must stay as written (enum settings, native callbacks, parcelables).
 */
public interface NotObfuscable {
}
