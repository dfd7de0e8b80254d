/*
 * Task that TaskRunner.stop can cancel, which for example releases a blocked wait.
 */
package unnamed;

public interface CancelableTask extends Task {
	void cancel();
}
