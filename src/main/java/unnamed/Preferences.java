/*
 * Wraps SharedPreferences with typed accessors driven by AppSetting descriptors. One Editor,
 * created in the constructor, buffers every write. With auto-commit on, each write commits at
 * once; with it off, writes pile up until setAutoCommit(true) commits them together. Booleans are
 * stored as ints and enums as their constant names.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Lint flags an Editor that is not committed in the method that created it; here commits happen
 * later through commitIfNeeded.
 */
@SuppressLint("CommitPrefEdits")
public final class Preferences {
	private boolean autoCommit = true;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public Preferences(SharedPreferences prefs) {
		this.prefs = prefs;
		editor = this.prefs.edit();
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	/**
	 * Dispatches on the setting's declared type and uses the setting's value as the default; any
	 * other type yields null.
	 */
	public Object get(AppSetting<?> setting) {
		Object value = null;
		if (setting.getType() == String.class)
			value = getString(setting.getKey(), (String) setting.getValue());
		else if (setting.getType() == Integer.class)
			value = getInt(
					setting.getKey(),
					((Integer) setting.getValue()).intValue());
		else if (setting.getType() == Long.class)
			value = getLong(
					setting.getKey(),
					((Long) setting.getValue()).longValue());
		else if (setting.getType() == Boolean.class)
			value = getBoolean(setting.getKey(),
					((Boolean) setting.getValue()).booleanValue());
		else if (setting.getType().isEnum())
			value = getEnum(setting,
					(Enum) setting.getValue());
		return value;
	}

	/**
	 * Mirrors get: an enum is written with name(), so a constant RED is stored as the string
	 * "RED"; any other type writes nothing.
	 */
	public void put(AppSetting<?> setting, Object value) {
		if (setting.getType() == String.class)
			putString(setting.getKey(), (String) value);
		else if (setting.getType() == Integer.class)
			putInt(setting.getKey(), ((Integer) value).intValue());
		else if (setting.getType() == Long.class)
			putLong(setting.getKey(), ((Long) value).longValue());
		else if (setting.getType() == Boolean.class)
			putBoolean(setting.getKey(), ((Boolean) value).booleanValue());
		else if (setting.getType().isEnum())
			putString(setting.getKey(), ((Enum) value).name());
	}

	public Map<String, ?> getAll() {
		return prefs.getAll();
	}

	public Enum<?> getEnum(AppSetting<?> setting, Enum<?> defaultValue) {
		// An absent or empty string means nothing is stored and the default is returned; otherwise
		// the name is resolved within the default value's enum class.
		String value = prefs.getString(setting.getKey(), "");

		if (!StringUtils.isEmpty(value)) {

			Enum e = null;

			e = Enum.valueOf(defaultValue.getClass(), value);

			if (e == null) {
				Logger.log(16, Preferences.class,
						"${109}", setting.getKey(),
						"${110}", value);
			} else {
				defaultValue = e;
			}
		}
		return defaultValue;
	}

	public String getString(String setting, String defaultValue) {
		return prefs.getString(setting, defaultValue);
	}

	public void putString(String setting, String value) {
		editor.putString(setting, value);
		commitIfNeeded();
	}

	/**
	 * Provides auto commit feature
	 */
	private void commitIfNeeded() {
		// commit() writes synchronously before it returns.
		if (isAutoCommit())
			editor.commit();
	}

	public void remove(String key) {
		editor.remove(key);
		commitIfNeeded();
	}

	public boolean getBoolean(String setting, boolean defaultValue) {
		// -1 marks an absent key: a stored 1 reads as true, a 0 reads as false, and a missing key
		// returns defaultValue.
		int value = prefs.getInt(setting, -1);
		if (value != -1)
			return value == 1;
		else
			return defaultValue;
	}

	public void putBoolean(String setting, boolean value) {
		editor.putInt(setting, value ? 1 : 0);
		commitIfNeeded();
	}

	public int getInt(String setting, int defaultValue) {
		return prefs.getInt(setting, defaultValue);
	}

	public void putInt(String setting, int value) {
		editor.putInt(setting, value);
		commitIfNeeded();
	}

	public long getLong(String setting, long defaultValue) {
		return prefs.getLong(setting, defaultValue);
	}

	public void putLong(String setting, long value) {
		editor.putLong(setting, value);
		commitIfNeeded();
	}

	public void clear() {
		editor.clear();
		commitIfNeeded();
	}

	private boolean isAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
		// Turning auto-commit back on flushes every write buffered while it was off; until then,
		// getters see only committed values.
		if (autoCommit)
			commitIfNeeded();
	}
}
