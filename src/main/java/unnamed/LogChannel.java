/*
 * Turns each log operation into a CommandRequest posted through EventBusFacade to a LogTask that
 * wraps the subclass's storage; LogChannelHandler hands each finished request back to its
 * Callback. The constructor calls getStorage before any subclass constructor body runs, so
 * subclasses create their storage lazily inside getStorage.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;

import java.util.LinkedList;

public abstract class LogChannel
{
	public interface Callback
	{
		void onResult(CmdCode code, Object result);
	}

	private LogTask logger = null;
	
	public LogChannel()
	{
		logger = new LogTask(getStorage());
		logger.setListener(new LogChannelHandler(this));
	}

	public void add(LogEntry entry, Callback callback)
	{
		send(CmdCode.LOG_ADD, entry, callback);
	}

	public void delete(LinkedList<? extends LogEntry> entryList, Callback callback)
	{
		send(CmdCode.LOG_DELETE, entryList, callback);
	}

	public void deleteAll(Callback callback)
	{
		send(CmdCode.LOG_DELETE_ALL, null, callback);
	}

	/**
	 * Reads straight from the task rather than through the bus, so no callback is involved.
	 */
	public LinkedList<LogEntry> getEntries()
	{
		return logger.getEntries();
	}

	public void getAll(Callback callback)
	{
		send(CmdCode.LOG_GET_ALL, null, callback);
	}

	public void getCount(Callback callback)
	{
		send(CmdCode.LOG_GET_COUNT, null, callback);
	}

	protected abstract EventLog getStorage();

	private void send(CmdCode cmd, Object data, Callback callback)
	{
		EventBusFacade.postWithData(logger, new CommandRequest(cmd, data, callback));
	}

}
