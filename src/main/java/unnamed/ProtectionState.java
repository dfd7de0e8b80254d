/*
 * Protection states; isActive is false only for TURNED_OFF, FORCED_PAUSE and DISABLED, and true
 * for the other six, BUY included.
 */
package unnamed;

public enum ProtectionState {
    DEFAULT,
    MAXIMUM_PROTECTION,
    ATTENTION_REQUIRED,
    BACKGROUND_PROGRESS,
    BACKGROUND_PROGRESS_ATTENTION_REQUIRED,
    BUY,
    TURNED_OFF,
    FORCED_PAUSE,
    DISABLED;

    public boolean isActive() {
        return this != ProtectionState.TURNED_OFF
                && this != ProtectionState.FORCED_PAUSE
                && this != ProtectionState.DISABLED;
    }
}
