/*
 * Task lifecycle; setting FINISHED_WITH_ERROR on an AbstractTask also uses up one retry.
 */
package unnamed;

public enum TaskState {
	PENDING,
	RUNNING,
	FINISHED,
	FINISHED_WITH_ERROR,
}
