package unnamed;

/**
 * A task that must not be interrupted by the device going to sleep: the scheduler holds a wake
 * lock while it runs.
 */
public interface Interruptible {
}
