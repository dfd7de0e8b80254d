/*
 * Base implementation of Task that holds a first-in-first-out queue of parameters, a retry
 * counter, a cancel flag and a done/result pair for the current run. A TaskRunner calls setRunner
 * before each execute, which clears done and result. The task reports through sendResult, which
 * hands code and data to that runner; the runner posts them to the scheduler's handler, which
 * calls postResult back on this task and so reaches the listener. Retries restart from
 * getDefaultRetries when a parameter is popped, and drop by one each time the state is set to
 * FINISHED_WITH_ERROR.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractTask implements CancelableTask {

	private String tag;
	private TaskRunner runner;
	private TaskResultListener listener;
	private int retries;
	private int timeout;
	
	private boolean cancelled = false;
	private TaskState state = TaskState.PENDING;
	private boolean done = false;
	private Object result = null;
	private LinkedList<Object> params = new LinkedList<Object>();

	public AbstractTask(){
		setTag(getClass().getSimpleName());
		
		setTimeout(1000);
		// getDefaultRetries is called here through dynamic dispatch, so a subclass override such
		// as the 3 in TimedTask2 applies from construction on.
		setRetries(getDefaultRetries());
	}
	
	protected void setTag(String tagName){
		tag = tagName;
	}

	@Override
	public String getTag() {
		return tag;
	}

	public void setRunner(TaskRunner runner) {
		// cancelled is cleared only when a runner is attached to a task that had none; while
		// successive parameters run on the same runner, a cancel stays in force.
		if(this.runner == null) {
			cancelled = false;
		}
		this.runner = runner;
		done = false;
		result = null;
	}

	public TaskState getState() {
		return state;
	}

	public void postResult(int result, Object data) {
		PerformanceTracker.startWatch(PerformanceTracker.TrackType.CORE_TASK_RESULT, getClass());
		if (listener != null) {
			listener.postResult(result, data);
		}
		PerformanceTracker.stopWatch(PerformanceTracker.TrackType.CORE_TASK_RESULT, getClass());
	}
	
	public void setListener(TaskResultListener listener){
		this.listener = listener;
	}
	
	@Override
	public int getRetries() {
		return retries;
	}
	
	@Override
	public int getTimeout() {
		return timeout;
	}

	public void setState(TaskState state) {
		// Each error state costs one retry; with 3 retries the runner retries while the count is
		// above 1, which gives three attempts in all.
		if(TaskState.FINISHED_WITH_ERROR == state){
			retries--;
		}
		this.state = state;
	}

	protected void sendResult(int code, Object data){
		if(runner != null){
			runner.sendResult(code, data);
		} else {
			Logger.log(16, AbstractTask.class, new Object[]{"${222}", tag});
		}
	}
	
	
	protected void setRetries(int retries){
		this.retries = retries;
	}
	
	public int getDefaultRetries(){
		return 0;
	}
	
	protected void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	@Override
	public String toString() {
		return String.format("[%1$s] %2$s Retry:%3$s", tag, getState(), getRetries());
	}

	public boolean isCancelled() {
		return cancelled;
	}
	
	public void cancel(){
		cancelled = true;
	}
	
	protected void markDone(){
		done = true; 
	}
	
	public boolean isDone(){
		return done;
	}

	public void setResult(Object result){
		this.result = result;
	}
	
	public Object getResult(){
		return result;
	}
	
	protected void sleepFor(long time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			Logger.log(16, getClass(), new Object[]{"${223}", e});
		}
	}
	
	@Override
	public void execute(Object data) {
		run();
	}

	public void run() {
	}

	@Override
	public void addParam(Object data) {
		params.add(data);
	}

	@Override
	public Object peekParam(){
		return  params.peek();
	}

	@Override
	public void popParam(){
		// Retries restart from the default for the next parameter, so one parameter's failures
		// don't use up another's.
		setRetries(getDefaultRetries());
		params.poll();
	}

	@Override
	public boolean hasNoParams(){
		return params.isEmpty();
	}
	
	public List<Object> getParams(){
		return params;
	}

	// interface for all listeners who want to get results from this
	public interface TaskResultListener{
		void postResult(int code, Object result);
	}
}
