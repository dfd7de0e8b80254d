package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * Carries out a log channel's requests on its storage in the background; the request comes back
 * with its result (the entries for LOG_GET_ALL, their count for LOG_GET_COUNT).
 */
public class LogTask extends ValidatedTask<CommandRequest> {
	private final EventLog storage;

	public LogTask(EventLog storage) {
		this.storage = storage;
	}

	public LinkedList<LogEntry> getEntries() {
		return storage.getEntries();
	}

	@Override
	protected boolean accept(CommandRequest request) {
		switch (request.getCommand()) {
			case LOG_ADD:
				storage.add((LogEntry) request.getPayload());
				break;
			case LOG_DELETE:
				for (Object entry : (List<?>) request.getPayload()) {
					storage.remove((LogEntry) entry);
				}
				break;
			case LOG_DELETE_ALL:
				storage.clear();
				break;
			case LOG_GET_ALL:
				request.setResult(storage.getEntries());
				break;
			case LOG_GET_COUNT:
				request.setResult(storage.size());
				break;
			default:
				return false;
		}
		return true;
	}
}
