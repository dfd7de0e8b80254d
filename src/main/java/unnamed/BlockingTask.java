package unnamed;

import java.util.concurrent.Semaphore;

/**
 * Task whose run can block until a result is set with setWaitResult or the task is cancelled.
 */
public abstract class BlockingTask<TWaitResult> extends AbstractTask {
	private TWaitResult waitResult;

	/**
	 * Starts with zero permits, so awaitResult blocks until setWaitResult or cancel releases one.
	 */
	private Semaphore lock = new Semaphore(0);
	
    protected TWaitResult awaitResult(){
		try {
			// If interrupted, this returns whatever waitResult currently holds, which may be null.
			lock.acquire();
		} catch (InterruptedException e) {
			Logger.log(16, BlockingTask.class, new Object[]{"${221}", e});
		}
		return waitResult;
    }
    
    public void setWaitResult(TWaitResult result){
    	waitResult = result;
    	lock.release();
    }
    
    @Override
    public void cancel(){
    	super.cancel();
    	// Waiters wake up with null when the task is cancelled.
    	waitResult = null;
    	lock.release();
    }
	
}
