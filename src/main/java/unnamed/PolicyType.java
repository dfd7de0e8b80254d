package unnamed;

/**
 * Two policy kinds, SESSION and MANDATORY, with no other data.
 */
public enum PolicyType {
    SESSION,
    MANDATORY
}
