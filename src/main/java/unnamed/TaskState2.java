package unnamed;

/**
 * States of a background task.
 */
public enum TaskState2 {
    /**
     * Задача не активна
     */
    NO_ACTIVE,
    /**
     * Задача выполняется
     */
    PROGRESS,
    FAILED,
    NETWORK_ERROR,
    ACTIVE
}
