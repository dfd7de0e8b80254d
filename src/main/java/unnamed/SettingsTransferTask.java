/*
 * Exports settings to a separate shared preferences file and imports them from one, driven by
 * ActionRequest parameters queued on this task. Code 10 writes a list of ConfigEntry values into a
 * new file named after the current time and returns its path. Code 11 reads a named file back into
 * a map from AppSetting to value, then empties and deletes that file. The outcome goes into the
 * request's result, and ValidatedTask sends the request back with code 0, since handleRequest
 * always returns true.
 */
package unnamed;

import android.content.Context;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SettingsTransferTask extends ValidatedTask {

	/**
	 * The app's shared preferences directory, taken from its data directory, which is used to delete
	 * or name whole preference files.
	 */
	private final String sharedPrefsDir = StorageUtils.getSharedPrefsDirPath();

	@Override
	protected boolean accept(Object item) {
		ActionRequest req = (ActionRequest) item;
		return handleRequest(req);
	}

	protected boolean handleRequest(ActionRequest req) {
		boolean result = true;
		// Other codes leave the request's result unset.
		switch (req.getCode()) {
			case 10:
				exportSettings(req);
				break;
			case 11:
				importSettings2(req);
				break;
		}
		return result;
	}

	private void importSettings2(ActionRequest req) {
		Map<AppSetting, Object> allSettings = new HashMap<AppSetting, Object>();

		String filename = (String) req.getData();
		// A null or empty name skips the read, and the result is then an empty map.
		if (!StringUtils.isEmpty(filename)) {
			Preferences p = new Preferences(ModuleRegistry.getModule(EmsApplication.class).getSharedPreferences(filename, Context.MODE_PRIVATE));
			// Values are copied before clear empties the file, so the loop below works on the
			// copy.
			Map<String, ?> map = new HashMap<String, Object>(p.getAll());
			p.clear();

			List<AppSetting<?>> configSettings = SettingsStore.getAllConfigSettings2();


			for (AppSetting setting : configSettings) {
				List<ControllableChannel> deserializedChannelsList;
				try {
					if (ControllableChannel.class.isAssignableFrom(setting.getType())) {
						deserializedChannelsList = readListSetting(setting, map);

						if (deserializedChannelsList != null) {
							if (deserializedChannelsList.size() > 0) {
								allSettings.put(setting, deserializedChannelsList);
							}
						}
					} else {
						Object val = map.get(setting.getKey());
						// Booleans stored as integers are converted: 1 becomes true and any other
						// integer false.
						if (setting.getType() == Boolean.class && val instanceof Integer) {
							val = ((Integer) val).intValue() == 1;
						}
						if (val != null) {
							allSettings.put(setting,val);
						}
					}
				} catch (Exception settingFault) {
					// A setting that fails to read or cast is logged and left out; the rest still
					// import.
					Logger.log(8, SettingsTransferTask.class, new Object[]{"importSettings() settings name ", setting.getKey(), settingFault});
				}
			}

			// The emptied file is deleted from the preferences directory by its name plus ".xml".
			String path = sharedPrefsDir + filename + ".xml";
			new File(path).delete();

		}
		req.setResult(allSettings);
	}

	private List<ControllableChannel> readListSetting(AppSetting setting, Map<String, ?> map) {
		// A list setting counts as present only if its KEY_MAX count is stored; without it null is
		// returned.
		Object object = map.get(setting.getKey() + "_MAX");
		List<ControllableChannel> deserializedChannelsList = null;
		if (object != null) {
			Integer max = (Integer) object;
			LinkedList<String> serializedChannelsList = new LinkedList<String>();

			for (int i = 0; i < max; i++) {
				// A missing slot adds null at that index, so positions still match slot numbers.
				String serializedChannel = (String) map.get(setting.getKey() + "_" + i);
				serializedChannelsList.add(serializedChannel);
			}

			deserializedChannelsList = TaskListCodec.parseList(setting.getType(), serializedChannelsList);
		}
		return deserializedChannelsList;
	}

	private void exportSettings(ActionRequest req) {
		List<ConfigEntry> allConfig = (List<ConfigEntry>) req.getData();

		String path = null;
		if (allConfig != null) {
			// The file name is the current time in milliseconds, and the returned path points at
			// its XML file.
			String filename = String.valueOf(System.currentTimeMillis());
			path = sharedPrefsDir + filename + ".xml";

			Preferences pref = new Preferences(ModuleRegistry.getModule(EmsApplication.class).getSharedPreferences(filename, Context.MODE_PRIVATE));
			pref.clear();
			// Writes are made with auto-commit off, and auto-commit is turned back on after the
			// loop.
			pref.setAutoCommit(false);
			for (ConfigEntry settingObject : allConfig) {
				if (settingObject.getType() == String.class) {
					pref.putString(settingObject.getKey(), (String) settingObject.getValue());
				} else if (settingObject.getType() == Integer.class) {
					pref.putInt(settingObject.getKey(), (Integer) settingObject.getValue());
				} else if (settingObject.getType() == Long.class) {
					pref.putLong(settingObject.getKey(), (Long) settingObject.getValue());
				} else if (settingObject.getType() == Boolean.class) {
					pref.putBoolean(settingObject.getKey(), (Boolean) settingObject.getValue());
				} else if (settingObject.getType().isEnum()) {
					pref.putString(settingObject.getKey(), ((Enum) settingObject.getValue()).name());
				}
			}
			pref.setAutoCommit(true);
		}

		// path stays null when no config list was given.
		req.setResult(path);

	}
}
