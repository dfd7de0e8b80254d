package unnamed;

public class HistoryRequest {
	private HistoryRequestType type;
	private Object payload;

	/**
	Constructs a HistoryRequest instance
	@param type the type of the request
	@param payload the data for the request
	*/
	public HistoryRequest(HistoryRequestType type, Object payload) {
		this.type = type;
		this.payload = payload;
	}

	/**
	@return request type
	*/
	public HistoryRequestType getType() {
		return this.type;
	}

	/**
	@return payload data
	*/
	public Object getPayload() {
		return this.payload;
	}

	/**
	@param payload payload data
	*/
	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public static enum HistoryRequestType {
		GET_ALL_HISTORY,
		GET_ANTIPHISHING_HISTORY,
		GET_BLOCKED_HISTORY,
		DELETE_HISTORY,
		ADD_HISTORY,
		UPDATE_HISTORY_ITEM
	}

}
