/*
 * AbstractTask with three retries per parameter, so a failing parameter runs three times.
 */
package unnamed;

public abstract class TimedTask2 extends AbstractTask {

	public TimedTask2(){
		setTimeout(1000);
	}

	@Override
	public int getDefaultRetries() {
		return 3;
	}
}
