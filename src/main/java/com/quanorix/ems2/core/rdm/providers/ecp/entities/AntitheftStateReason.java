package com.quanorix.ems2.core.rdm.providers.ecp.entities;

import com.quanorix.ems2.common.NotObfuscable;

/**
 * Why the anti-theft seat left the normal state; NONE while it is normal.
 */
public enum AntitheftStateReason implements NotObfuscable {

    NONE,
    UNKNOWN_SIM,
    PASSWORD_FAILED,
    DEVICE_ADMIN_EXTERNAL_ATTEMPT_TO_REMOVE,
    PORTAL_REQUEST
}
