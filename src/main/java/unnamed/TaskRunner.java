/*
 * Runs one task at a time on its own thread, which the constructor starts, while TaskRunnerLoop
 * does the work. attachTask queues a parameter and releases one wakeup permit per parameter. After
 * each execute, finishTask posts the result code to the handler, and onTaskFinished either pops
 * the parameter or keeps it for a retry. The task is detached once its queue is empty or a retry
 * is needed, and the callback is then told, so the scheduler can pool or stop the runner. lock
 * guards the task field and the task's parameter queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Semaphore;

@ClassFlags(value = 512)
public class TaskRunner {
	
	/*
	* Trieda ktora riadi volanie run metody asynchronne, citaj transition do ineho threadu
	* */
	
	private static int counter = 0;
	Task task;
	boolean running = true;
	Semaphore wakeup = new Semaphore(0);
	private Thread thread;
	private Handler handler;
	private TaskCallback listener;
	private long elapsed = 0;
	private TaskState state = TaskState.PENDING;
	final Object lock = new Object();
	private int id;

	public TaskRunner(TaskCallback listener, Handler handler) {
		id = counter++;
		this.listener = listener;
		this.handler = handler;
		thread = new Thread(new TaskRunnerLoop(this));
		thread.start();
	}

	void finishTask(Exception exception, long start) {
		elapsed = System.currentTimeMillis() - start;
		// A task that marked itself done is handled like one that threw: state
		// FINISHED_WITH_ERROR, with code -2 when a retry follows and -4 otherwise.
		if (exception != null || task.isDone()) {
			log(null != exception? 16 : 8, "Task failed error:", exception == null? task.getResult() : exception);
			state = TaskState.FINISHED_WITH_ERROR;
			sendResult(shouldRetry() ? -2 : -4, task.getResult());
		} else {
			state = TaskState.FINISHED;
			sendResult(-3, task.getResult());
		}
	}
	
	public void sendResult(int code, Object data){
		if(task != null){
			handler.sendMessage(Message.obtain(null, code, new TaskResult(task, data)));
		}
	}

	private boolean shouldRetry(){
		// With 3 retries left this is true at 3 and at 2 and false at 1, since
		// setState(FINISHED_WITH_ERROR) removes one retry per failure.
		return TaskState.FINISHED_WITH_ERROR.equals(state) && task.getRetries() > 1;
	}
	
	final void onTaskFinished(){
		Task completedTask = task;
		boolean retry;
		
		synchronized (lock) {
			retry = shouldRetry();
			// On success or when retries run out, the parameter is dropped; the permit lets the
			// loop run the next one, or find no task and wait.
			if (!retry ) {
				task.popParam();
				wakeup.release(); //next param if available 
			}
			if (retry || task.hasNoParams()){
				task.setRunner(null);
				// On retry the error state is passed on to the task, which costs it one retry.
				task.setState(retry ? state: TaskState.PENDING);
				task = null;
				updateThreadName();
			}
		}
		
		if (null != listener) {
			listener.onTaskCompleted(this, completedTask, retry);
		}
	}

	public void attachTask(Task task, Object data){
		if(task == null){
			return;
		}

		synchronized (lock) {
			if (this.task != null){
				if( this.task == task){
					task.addParam(data);
					wakeup.release();
				} else {
					log(16, "attachTask, Task already assigned, cant execute more different task at once:", task);
				}
			} else {
				// Skips adding the parameter on a retry (posted without data), because the failed
				// parameter is still at the head of the queue; data posted meanwhile is queued.
				if(TaskState.FINISHED_WITH_ERROR != task.getState() || data != null) {
					task.addParam(data);
				}
				this.task = task;
				this.task.setState(TaskState.RUNNING);
				wakeup.release();
			}
		}
	}
	
	final void updateThreadName(){
		thread.setName(String.format("[%1$s] %2$d", task != null? task.getTag() : "waiting for task", id));
	}
	
	public void stop() {
		log(4, "stop Task Runner ", id, ":", task);
		running = false;
		// The permit wakes a waiting loop so that it sees running false and exits; cancelling also
		// releases a BlockingTask that is blocked in awaitResult.
		wakeup.release();
		if(task instanceof CancelableTask){
			((CancelableTask)task).cancel();
		}
	}

	public Task getTask(){
		return task;
	}
	
	public Long getElapsed(){
		return elapsed;
	}

	public TaskState getState(){
		return state;
	}
	
	private void log(int severity, Object... objects){
		Logger.log(severity, TaskRunner.class, objects);
	}
	
	public interface TaskCallback{
		void onTaskCompleted(TaskRunner taskRunner, Task task, boolean retry);
	}
}
