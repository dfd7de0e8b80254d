package unnamed;

/**
 * Registered versions status
 *
 */
public enum VersionStatus {
    /**
     * A new version of application available
     */
    NEW_VERSION_AVAILABLE,
    /**
     * Have the same version as current
     */
    EQUAL_VERSION_WITH_CURRENT,
    /**
     * Old version of application
     */
    OLD_VERSION,
    /**
     * Version is undefined
     */
    UNDEFINED_VERSION
}
