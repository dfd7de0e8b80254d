package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * Facade that proxies requests to application configuration module to get/set settings.
 */
public class SettingsStore {

	//No instancie pls
	private SettingsStore() {
	}

	/**
	 * Sets {@link SettingChangeListener}
	 *
	 * @param setting  in whose changes we are interested
	 * @param listener hook
	 */
	public static void setComponentSetting(AppSetting<?> setting, ModuleEventListener listener) {
		SettingsComponent listenerRegistry = (SettingsComponent) ModuleBus.sendCommandWithData(
				ModuleAddress.ALL,
				CmdCode.BROADCAST_GET_COMPONENT, SettingsComponent.class).getResult();
		listenerRegistry.registerListener(setting, listener);
	}

	/**
	 * Read application setting.
	 *
	 * @param setting setting type to be read
	 * @param <T>     type of the attribute
	 * @return attribute value for current application instance.
	 */
	public static <T> T getSetting(AppSetting<T> setting) {
		return (T) ModuleBus.sendCommand(SettingsCommand.readSetting(setting)).getResult();
	}

	/**
	 * Read Boolean application setting.
	 *
	 * @param setting attribute type to be read
	 * @return attribute value for current application instance.
	 */
	public static boolean getBooleanSetting(AppSetting<?> setting) {
		return (Boolean) ModuleBus.sendCommand(SettingsCommand.isSetting(setting)).getResult();
	}

	/**
	 * Write application setting.
	 *
	 * @param setting attribute type to be set
	 */
	public static <T> void setSetting(AppSetting<T> setting, T value) {
		ModuleBus.sendCommand(SettingsCommand.writeSetting(setting, value));
	}

	/**
	 * Reads a application settings list.
	 *
	 * @param setting attribute type to be read
	 * @return list of settings objects.
	 */
	public static <T extends ControllableChannel> LinkedList<T> getListSetting(AppSetting<T> setting) {
		return (LinkedList) ModuleBus.sendCommand(ListSettingsCommand.readList(setting))
				.getResult();
	}

	/**
	 * Adds item to the application settings list.
	 *
	 * @param setting attribute type to be add
	 * @return the validation result of the settings command (0 when the item was added).
	 */
	public static <T extends ControllableChannel> int addListItem(AppSetting<T> setting, T item) {
		return (Integer) ModuleBus.sendCommand(ListSettingsCommand.addItem(setting, item)).getResult();
	}

	/**
	 * Removes item from the application settings list.
	 *
	 * @param setting attribute type to be read
	 * @param key     Object used for finding and removing list item.
	 */
	public static <T extends ControllableChannel> int removeListItem(AppSetting<T> setting, T key) {
		return ModuleBus.sendCommand(ListSettingsCommand.removeItemAt(setting, key)).getFlags();
	}

	public static <T extends ControllableChannel> int updateListItem(AppSetting<T> setting, T item) {
		return (Integer) ModuleBus.sendCommand(ListSettingsCommand.updateItemAt(setting, item)).getResult();
	}

	/**
	 * Clear application settings list.
	 *
	 * @param setting attribute type of the list to clear.
	 */
	public static <T extends ControllableChannel> void clearList(AppSetting<T> setting) {
		ModuleBus.sendCommand(ListSettingsCommand.clearList(setting));
	}

	/**
	 * Gets Access level of a particular setting
	 */
	public static <T> AccessLevel getAuthLevel(AppSetting<T> settingKey) {
		return (AccessLevel) ModuleBus.sendCommand(SettingsCommand.getAccessRight(settingKey))
				.getResult();
	}

	public static List<AppSetting<?>> getAllConfigSettings2() {
		List<AppSetting<?>> result = new LinkedList<>();
		for (Field field : AppSetting.class.getDeclaredFields()) {
			if (field.getType() == AppSetting.class) {
				try {
					final AppSetting setting = (AppSetting) field.get(null);
					if (setting.getSource() == SettingType.CONFIGURATION_SETTING) {
						result.add(setting);
					}
				} catch (IllegalAccessException e) {
					Logger.log(4, SettingsStore.class,
							new Object[]{"getAllConfigSettings() key: ", field.getName(), " ex:", e}); //NON-NLS
				}
			}
		}
		return result;
	}
}
