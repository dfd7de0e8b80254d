package unnamed;

import java.util.List;

/**
 * Event message carrying a type plus whatever its constructor fills: a browser result, a key with
 * a channel, or a payload, while the rest stay null. Items and priority are set separately, and
 * priority starts as SAFE whichever constructor is used.
 */
public class AppEvent {
	private AppEvent.EventType type;
	private BrowserProvider result;
	private String key;
	private ModuleChannel options;
	private Object payload;
	private List<ConfigEntry2> items;
	ThreatCategory priority =
		ThreatCategory.SAFE;

	public AppEvent(AppEvent.EventType type, BrowserProvider result) {
		this.type = type;
		this.result = result;
	}

	public AppEvent(AppEvent.EventType type) {
		// Delegates with a null key and channel, so only the type is set.
		this(type, null, null);
	}

	public AppEvent(AppEvent.EventType type, String key, ModuleChannel options) {
		this.key = key;
		this.type = type;
		this.options = options;
	}

	/**
	 * Payload-only form, so getResult returns null for events built this way.
	 */
	public AppEvent(AppEvent.EventType type, Object payload) {
		this.type = type;
		this.payload = payload;
	}

	public AppEvent.EventType getType() {
		return this.type;
	}

	public BrowserProvider getResult() {
		return this.result;
	}

	/**
	 * Null until setItems is called, since no constructor fills it.
	 */
	public List<ConfigEntry2> getItems() {
		return this.items;
	}

	public void setItems(List<ConfigEntry2> items) {
		this.items = items;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public Object getPayload() {
		return this.payload;
	}

	public ThreatCategory getPriority() {
		return this.priority;
	}

	public void setPriority(ThreatCategory priority) {
		this.priority = priority;
	}

	public static enum EventType {
		BROWSER_HISTORY_CHANGED,
		REGISTER_BROWSER_HISTORY_OBSERVERS,
		UNREGISTER_BROWSER_HISTORY_OBSERVERS,
		RELOAD_SUPPORTED_BROWSERS,
		GET_BROWSERS,
		LICENSE_CHANGED,
		ENABLE_SCAM_DETECTION
	}

}
