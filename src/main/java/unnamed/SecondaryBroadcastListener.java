package unnamed;

/**
 * Marks a broadcast listener that serves the core rather than a feature module (screen state,
 * scheduler alarms, activation SMS).
 */
public interface SecondaryBroadcastListener {
}
