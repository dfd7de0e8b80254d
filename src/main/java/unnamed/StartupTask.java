/*
 * On each run, reports result code 1 with a null payload.
 */
package unnamed;

public class StartupTask extends AbstractTask {

	private static final int FIRST_START = 1;

	@Override
	public void run() {
		sendResult(FIRST_START, null);
	}
}
