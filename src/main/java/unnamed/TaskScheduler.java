/*
 * Hands tasks to TaskRunner threads and keeps a pool of at most four idle runners. runTaskNow
 * gives a task and its data to the runner already running that task, or else to a pooled or new
 * runner. scheduleTask delays a start through a handler message, and runners post their results
 * through the same handler. When a runner detaches its task, onTaskCompleted retires the runner
 * and reschedules the task for a retry or its next period. lock guards the runner lists and
 * scheduledTasks, and TaskSchedulerHandler takes it as well.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Set;

@ClassFlags(value = 512)
public class TaskScheduler implements TaskRunner.TaskCallback {
	
	private static int maxIdleRunners = 0x04;	
	
	LinkedList<Task> scheduledTasks = new LinkedList<Task>();
	private LinkedList<TaskRunner> idleRunners = new LinkedList<TaskRunner>();
	private LinkedList<TaskRunner> activeRunners = new LinkedList<TaskRunner>();
	Object lock = new Object();
	private RuntimeStatistics taskHistory = new RuntimeStatistics();
	@SuppressLint("HandlerLeak")
	private final Handler handler = new TaskSchedulerHandler(this);
	
	private boolean stopped = false;

	public TaskScheduler(){
		
	}
	
	public void runTaskNow(Task task, Object data) {
		log(4, "processTaskImmediate T>", task, " runParams:", data);
		if (task != null && !stopped) {
			synchronized (lock) {
				TaskRunner runnerWithSameTask = null;

				// Tasks are matched by identity, so the same instance started twice shares one
				// runner and its new data is queued there.
				for (TaskRunner r : activeRunners) {
					if (r.getTask() == task) {
						runnerWithSameTask = r;
						break;
					}
				}

				TaskRunner runner = runnerWithSameTask;
				if(runnerWithSameTask == null) {
					runner = obtainRunner();					
					activeRunners.add(runner);
					// Each Interruptible task holds a wake lock from here until onTaskCompleted
					// releases it.
					if(task instanceof Interruptible){
						WakeLockManager.acquire();
					}
				} else if (!(task instanceof Queueable)) {
					log(16, "processTaskImmediate - task:", task, " is not Queueable and it is already running ");
				}

				runner.attachTask(task, data);
			}
		} else {
			log(8, "processTaskImmediate - task not started: ", task," stopping whole application: ", stopped);
		}
	}
	
	@SuppressLint("HandlerLeak")
	public void scheduleTask(Task task, int delayMillis) {
		log(1, "Schedule Task ", task, "delay:", delayMillis);
		if (!stopped) {
			// Delays of 10 ms or less start the task at once with no data. Longer delays put the
			// task in scheduledTasks, and the delayed message starts it only if it is still listed
			// at that time.
			if(delayMillis > 10) {
				synchronized(lock){
					scheduledTasks.add(task);
				}
				handler.sendMessageDelayed(Message.obtain(null, -1, task), delayMillis);
			} else {
				runTaskNow(task, null);
			}
		} else {
			log(8, "processTaskDelayed() - task cannot be processed - stopping");
		}
		log(32, "Schedule Task ", task, "delay:", delayMillis);
	}

	public void removeScheduledTask(Task task) {
		log(1, "removePeriodicTask ", task);

		synchronized (lock) {
			// Removing the task makes the pending delayed message find nothing and skip the start;
			// each call removes one occurrence.
			scheduledTasks.remove(task);
		}
		log(32, "removePeriodicTask ", task);
	}
	
	private TaskRunner obtainRunner() {
		return !idleRunners.isEmpty() ? idleRunners.removeFirst() : new TaskRunner(this, handler);
	}

	@Override
	public void onTaskCompleted(TaskRunner runner, Task task, boolean retry) {
		log(4, "taskCompleeted T: ", task);
		synchronized (lock) {
			taskHistory.recordResult(task, runner);
			// While the runner still holds the task it has more parameters to run, so nothing is
			// retired or rescheduled yet.
			if (runner.getTask() == null) {
				if (false == task instanceof Interruptible) {

				} else {
					WakeLockManager.release();
				}
				
				activeRunners.remove(runner);
				
				rescheduleTask(task, retry);
				
				// Up to four runners are pooled for reuse; beyond that the runner's thread is
				// stopped.
				if(idleRunners.size() < maxIdleRunners){
					idleRunners.add(runner);
				} else {
					runner.stop();
				}
			}

		}
	}

	private void rescheduleTask(Task task, boolean retry) {
		if(retry){
			// A retry waits the task's timeout, 1000 ms by default, and runs with no new data, so
			// the failed parameter is used again.
			scheduleTask(task, task.getTimeout());
		} else if( task instanceof PeriodicTask){
			scheduleTask(task, ((PeriodicTask)task).getRepeatDelay());			
		}
	}

	public String dumpState() {
		StringBuilder sb = new StringBuilder();
		synchronized (lock) {
			sb.append("--------[Running tasks]--------\n");
			for (TaskRunner runner : activeRunners) {
				Task task = runner.getTask();
				if (null != task) {
					sb.append(task.toString() + "\n");
				}
			}

			sb.append("--------[Scheduled tasks]--------\n");
			for (Task task : scheduledTasks) {
				sb.append(task.toString() + "\n");
			}

			sb.append(taskHistory.buildReport());
		}
		return sb.toString();
	}

	public String dumpThreads(){
		StringBuilder sb = new StringBuilder();
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		sb.append("--------[Threads]--------\n");
		for (Thread t : threads) {
			sb.append(String.format("%s %s\n", t.toString(), t.getState()));				
			for (StackTraceElement e : t.getStackTrace()) {
				sb.append(e.toString() + "\n");
			}
			sb.append("\n");
		}
		
		return sb.toString();
	}
	
	public int getActiveCount(){
		synchronized (lock) {
			return activeRunners.size();			
		}
	}
	
	void log(int severity, Object... objects){
		Logger.log(severity, TaskScheduler.class, objects);
	}
}
