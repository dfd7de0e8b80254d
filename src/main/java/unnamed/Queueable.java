package unnamed;

/**
 * A task that takes further data while it runs: the scheduler queues the data on its runner instead
 * of reporting the task as already running.
 */
public interface Queueable {
}
