package unnamed;

/**
 * The user's choice after a page is flagged as potentially dangerous.
 */
public enum DangerChoice {
    LEAVE, // User decides to leave potentially dangerous page
    PROCEED_ANYWAY, // User decides to proceed on potentially dangerous page even though a blocking rule occurred
}
