/*
 * Pairs a task with result data inside a handler message, so the handler can call that task's
 * postResult.
 */
package unnamed;

public class TaskResult {
	private Task task;
	private Object data;
	
	public TaskResult(Task task, Object data){
		this.task = task;
		this.data = data;
	}
	
	public Object getData() {
		return data;
	}

	public Task getTask() {
		return task;
	}

	
}
