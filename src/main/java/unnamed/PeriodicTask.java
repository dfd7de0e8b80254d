/*
 * Task that the scheduler starts again after any run that needs no retry, waiting getRepeatDelay
 * milliseconds.
 */
package unnamed;

public interface PeriodicTask extends Task {
	
	public int getRepeatDelay();
}
