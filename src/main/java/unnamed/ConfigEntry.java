package unnamed;

/**
 * Class that contains all information that is necessary to write one key-value pair to application
 * configuration module.
 */
public class ConfigEntry {

	private final String key;
	private final Object value;
	private final Class type;

	public ConfigEntry(String key, Object value, Class type) {
		this.key = key;
		this.value = value;
		this.type = type;
	}

	public ConfigEntry(AppSetting<?> setting, Object value) {
		key = setting.getKey();
		this.value = value;
		type = setting.getType();
	}

	public String getKey() {
		return key;
	}

	public Class getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
