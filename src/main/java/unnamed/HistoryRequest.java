package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

import java.util.LinkedList;

public class HistoryRequest {
	private HistoryRequestType type;
	private Object payload;

	private int page;
	private int kind;
	private ModuleChannel replyChannel;
	private ReplyCmdCode replyCode;
	private LinkedList<CallRecord> entries;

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
	Constructs a call-log history request: entries newer than page (the age limit), at most kind of
	them, answered with replyCode on replyChannel.
	*/
	public HistoryRequest(int page, int kind, ModuleChannel replyChannel, ReplyCmdCode replyCode) {
		this.page = page;
		this.kind = kind;
		this.replyChannel = replyChannel;
		this.replyCode = replyCode;
	}

	public int getPage() {
		return page;
	}

	public int getKind() {
		return kind;
	}

	public ModuleChannel getReplyChannel() {
		return replyChannel;
	}

	public ReplyCmdCode getReplyCode() {
		return replyCode;
	}

	public LinkedList<CallRecord> getEntries() {
		return entries;
	}

	public void setEntries(LinkedList<CallRecord> entries) {
		this.entries = entries;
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
