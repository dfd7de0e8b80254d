/*
 * Worker loop of a TaskRunner: it waits for a wakeup permit, runs the attached task with the
 * parameter at the head of its queue, and reports the outcome through finishTask and
 * onTaskFinished. A permit with no task attached is used up and the loop waits again.
 */
package unnamed;

class TaskRunnerLoop implements Runnable {

    final TaskRunner runner;

    @Override
    public void run() {
        while (runner.running) {
            try {
                runner.wakeup.acquire();
                if(runner.task != null) {
                    runner.updateThreadName();
                    Object firstParam;
                    long startTime;
                    
                    synchronized (runner.lock) {
                        firstParam = runner.task.peekParam();
                    }
                    
                    startTime = System.currentTimeMillis();

                    try{
                        // Setting the runner before each execute clears the task's done flag and
                        // the result left by the previous parameter.
                        runner.task.setRunner(runner);
                        runner.task.setState(TaskState.RUNNING);
                        runner.task.execute(firstParam);
                        runner.finishTask(null, startTime);
                    } catch(Exception e){
                        runner.finishTask(e, startTime);
                    }
                    
                    runner.onTaskFinished();
                }
            } catch (InterruptedException e) {
                // An interrupted wait marks the task failed, which costs it one retry.
                if(runner.task != null) {
                    runner.task.setState(TaskState.FINISHED_WITH_ERROR);
                }
            }
        }
    }
    
    TaskRunnerLoop(TaskRunner taskrunner) {
        super();
        this.runner = taskrunner;
    }
}
