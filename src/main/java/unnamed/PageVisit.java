package unnamed;

/**
 * One visit read from a browser's history: address, title and time (ms).
 */
public class PageVisit {
	private final String url;
	private final String title;
	private final long time;

	public PageVisit(String url, String title, long time) {
		this.url = url;
		this.title = title;
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}
}
