/*
 * Handles the scheduler's messages on the looper of the thread that created the scheduler. A
 * TaskResult message is delivered to its task's postResult, with message.what as the code, and a
 * -1 message carrying a Task starts that delayed task. Exceptions thrown by postResult are logged,
 * so one failing listener doesn't stop the handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class TaskSchedulerHandler extends Handler {

    final TaskScheduler scheduler;

    @Override
    public void handleMessage(Message message) {
        if(message.obj instanceof TaskResult) {
            TaskResult taskResult = (TaskResult) message.obj;
            try {
                taskResult.getTask().postResult(message.what, taskResult.getData());
            } catch (Exception exception) {
                scheduler.log(16, new Object[]{taskResult.getTask().getTag(), ">handleMessage>", exception});
            }
        } else if (message.what == -1 && (message.obj instanceof Task)){
                restartScheduledTask2((Task) message.obj);
        } else {
            scheduler.log(16, new Object[]{" handleMessage Unknown messageCode:", Integer.valueOf(message.what)});
        }
    }

    private void restartScheduledTask2(Task task){
        scheduler.log(4, new Object[]{"Restarting Scheduled Task:", task});
        boolean removed;

        synchronized (scheduler.lock) {
            // The task starts only if it is still scheduled; otherwise removeScheduledTask has
            // already taken it out.
            removed = scheduler.scheduledTasks.remove(task);
        }

        if (removed) {
            scheduler.runTaskNow(task, null);
        } else {
            scheduler.log(8, new Object[]{"restartScheduledTask() - Task not found!"});
        }
    }

    TaskSchedulerHandler(TaskScheduler taskscheduler) {
        super();
        this.scheduler = taskscheduler;
    }
}
