package unnamed;

import java.util.LinkedList;

/**
 * Task that handles web-history requests against a history store. Each request first opens the
 * store. The read types then put the matching item list into the request's payload, and the write
 * types take their item or list from it.
 */
public class BrowserHistoryHandler extends ValidatedTask {
	WebHistoryDao historyStore;

	@Override
	protected boolean accept(Object msg) {
		// Any message that is not a HistoryRequest fails here with ClassCastException.
		HistoryRequest request = (HistoryRequest)msg;
		return this.handleRequest(request);
	}

	public BrowserHistoryHandler(WebHistoryDao historyStore) {
		this.historyStore = historyStore;
	}

	protected boolean handleRequest(HistoryRequest request) {
		boolean result = false;
		this.historyStore.open2();
		switch (request.getType()) {
		case GET_ALL_HISTORY:
			request.setPayload(this.historyStore.getWebFilteringItems());
			result = true;
			break;
		case GET_BLOCKED_HISTORY:
			request.setPayload(this.historyStore.getBlockedWebFilteringItems());
			result = true;
			break;
		case GET_ANTIPHISHING_HISTORY:
			request.setPayload(this.historyStore.getAntiphishingItems());
			result = true;
			break;
		case ADD_HISTORY:
			this.historyStore.insert2((WebHistoryItem)request.getPayload());
			result = true;
			break;
		case UPDATE_HISTORY_ITEM:
			this.historyStore.updateUserAction((WebHistoryItem)request.getPayload());
			result = true;
			break;
		case DELETE_HISTORY:
			this.historyStore.deleteAll((LinkedList<WebHistoryItem>)request.getPayload());
			result = true;
			break;
		}
		// Each listed type sets this to true.
		return result;
	}
}
