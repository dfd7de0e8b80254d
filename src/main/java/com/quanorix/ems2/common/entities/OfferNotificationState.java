package com.quanorix.ems2.common.entities;

import com.quanorix.ems2.common.NotObfuscable;

/**
 * Whether the notification of the current special offer has not been shown, is shown, or was
 * dismissed.
 */
public enum OfferNotificationState implements NotObfuscable {
    NONE,
    DISPLAYED,
    DISMISSED
}
