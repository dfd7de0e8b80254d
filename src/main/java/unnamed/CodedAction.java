/*
 * Periodic task whose run does nothing and whose repeat delay is the code given at construction.
 */
package unnamed;

public class CodedAction extends AbstractTask implements PeriodicTask {

	private final int code;

	public CodedAction(int code) {
		this.code = code;
	}

	@Override
	public void run() {

	}

	@Override
	public int getRepeatDelay() {
		return code;
	}
}
