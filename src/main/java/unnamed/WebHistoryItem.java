/*
 * Carries one web filtering or antiphishing history entry. Type, URL, timestamp and count are
 * fixed at construction, while action (default LEAVE), category, flags (default 0) and message can
 * be changed later.
 */
package unnamed;

/**
 * Web history item class
 */
public class WebHistoryItem {
	private HistoryType type;
	private String url;
	private long timestamp;
	private int count;
	private DangerChoice action = DangerChoice.LEAVE;
	private String category;
	private int flags;
	private String message;

	public enum HistoryType {
		WEB_FILTERING, ANTIPHISHING
	}	
	
	public WebHistoryItem(HistoryType type, String url, long timestamp, int count, String category, String message) {
		this.type = type;
		this.url = url;
		this.timestamp = timestamp;
		this.count = count;
		this.category = category;
		this.message = message;
	}

	/**
	 * Leaves category and message null, so a non-antiphishing item made this way does not raise
	 * WebHistoryModule's web filtering new-item counter.
	 */
	public WebHistoryItem(HistoryType type, String url, long timestamp, int count) {
		this(type, url, timestamp, count, null, null);
	}

	public HistoryType getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCount() {
		return count;
	}

	public void setAction(DangerChoice action) {
		this.action = action;
	}
	
	public DangerChoice getAction() {
		return action;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}
