/*
 * Protection statuses; isProtected treats MAXIMUM_PROTECTION, FREE_PROTECTION, SCAN_IN_PROGRESS
 * and SPECIAL_OFFER_AVAILABLE as protected, and every other status, and null, as unprotected.
 */
package unnamed;

public enum ProtectionStatus {
    MAXIMUM_PROTECTION,
    FREE_PROTECTION,
    SPECIAL_OFFER_AVAILABLE,
    THREATS_FOUND,
    LICENSE_WILL_EXPIRE_SOON,
    LICENSE_EXPIRED,
    VIRUS_DB_OLD,
    SCAN_IN_PROGRESS,
    REALTIME_SCANNER_OFF,
    PREMIUM_LICENSE_EXPIRED;

    public static boolean isProtected(ProtectionStatus status) {
        return status == ProtectionStatus.MAXIMUM_PROTECTION
                || status == ProtectionStatus.FREE_PROTECTION
                || status == ProtectionStatus.SCAN_IN_PROGRESS
                || status == ProtectionStatus.SPECIAL_OFFER_AVAILABLE;
    }
}
