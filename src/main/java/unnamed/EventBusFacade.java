package unnamed;

/**
 * Centralized message broker for scheduling tasks in event bus. Use this to post tasks and task
 * requests to event bus.
 */

@ClassFlags(flags = 512)
public class EventBusFacade {

	/**
	 * Covenience method for calling method to post a task to event bus.
	 *
	 * @param task task to be posted for execution to event bus
	 */
	public static void post(Task task) {
		postWithData(task, null);
	}

	/**
	 * Post a task with data to event bus.
	 *
	 * @param task task to be posted for execution to event bus
	 */
	public static void postWithData(Task task, Object data) {
		ModuleRegistry.getModule(TaskScheduler.class).runTaskNow(task, data);
	}

	/**
	 * Post a task with a request code to event bus.
	 *
	 * @param task task to be posted for execution to event bus
	 */
	public static void postWithCode(Task task, int requestCode) {
		ModuleRegistry.getModule(TaskScheduler.class).scheduleTask(task, requestCode);
	}

	/**
	 * Cancel a task posted to event bus.
	 *
	 * @param task task to be removed to event bus
	 */
	public static void cancel(Task task) {
		ModuleRegistry.getModule(TaskScheduler.class).removeScheduledTask(task);
	}
}
