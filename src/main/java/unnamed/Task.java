/*
 * Contract a TaskRunner drives: a parameter queue (addParam, peekParam, popParam), state and
 * retries, and postResult for delivered results.
 */
package unnamed;

public interface Task {

	public void setRunner(TaskRunner runner);
	
	public void setState(TaskState state);
	
	public void execute(Object arg);
	
	public String getTag();
	
	public void postResult(int code, Object result);
	
	public int getTimeout();
	
	public void addParam(Object data);

	public TaskState getState();

	public int getRetries();
	
	public boolean isDone();
	
	Object getResult();

	Object peekParam();

	void popParam();

	boolean hasNoParams();
}
