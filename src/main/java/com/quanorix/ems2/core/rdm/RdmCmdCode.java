package com.quanorix.ems2.core.rdm;

/**
 * Codes of the commands that the RdmDispatcher routes to its handlers; the portal's on-demand
 * actions name them by their constant names.
 */
public enum RdmCmdCode {
    UNKNOWN,
    AT_SNAPSHOT,
    AT_ON_DEMAND_SNAPSHOT,
    AT_SET_NOTICE,
    AT_FEATURE,
    AT_SIREN,
    SMS_SIREN,
    AT_GET_LOCATION_ASYNC,
    AT_CANCEL_LOCATION_REQUEST,
    AT_GET_BEST_CACHED_LOCATION,
    AT_START_TRACKING,
    AT_STOP_TRACKING,
    EA_SET_PASSWORD,
    CAMERA_SNAPSHOT,
    NETWORK_SNAPSHOT,
    DEVICE_LOCK_LOCK,
    DEVICE_LOCK_UNLOCK,
    DEVICE_WIPE,
    ACTIVITY_RECOGNITION_START,
    ACTIVITY_RECOGNITION_STOP,
    ACTIVITY_RECOGNITION_GET_LAST
}
