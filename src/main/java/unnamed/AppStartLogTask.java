/*
 * Task that, when run, appends the current date and " - APP STARTED" to the APP_STARTS log.
 */
package unnamed;

import java.util.Date;

class AppStartLogTask extends AbstractTask {
	final DebugModule owner;

	AppStartLogTask(DebugModule owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String msg = new Date().toString() + " - APP STARTED";
		AppLogFile.appendLog(msg, AppLogFile.LogType.APP_STARTS);
	}

	@Override
	public String getTag() {
		return "DebugLogsTask";
	}
}
