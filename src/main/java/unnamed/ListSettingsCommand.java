/*
 * Settings command for list operations, created only through the static factories because the
 * constructor is private. Each factory fixes a command code and a payload, and getChangeType maps
 * that code to a change kind.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;

public class ListSettingsCommand<TData> extends SettingsCommand<TData>
{
	private ListSettingsCommand(CmdCode cmdCode, AppSetting<TData> settingKey, TData value)
	{
		super(cmdCode, settingKey, value);
	}

	@Override
	public SettingsChangeType getChangeType()
	{
		SettingsChangeType settingsChangeType;

		// Only add and remove-at-index report a list change. Read, update-at-index, clear and any
		// other code report NONE; for example, updateItemAt yields NONE.
		switch (getCmdCode())
		{
			case SETTINGS_LIST_ADD:
			{
				settingsChangeType = SettingsChangeType.LIST_ADDED;
				break;
			}
			case SETTINGS_LIST_REMOVE_AT_INDEX:
			{
				settingsChangeType = SettingsChangeType.LIST_REMOVED;
				break;
			}
			default:
			{
				settingsChangeType = SettingsChangeType.NONE;
				break;
			}
		}
		return settingsChangeType;
	}

	public static <TData extends ControllableChannel> ListSettingsCommand<TData> readList(AppSetting<TData> setting)
	{
		// Read and clear both carry a null payload.
		return new ListSettingsCommand<>(CmdCode.SETTINGS_READ, setting, null);
	}

	public static <TData extends ControllableChannel> ListSettingsCommand<TData> addItem(AppSetting<TData> setting, TData itemValue)
	{
		return new ListSettingsCommand<>(CmdCode.SETTINGS_LIST_ADD, setting, itemValue);
	}

	public static <TData extends ControllableChannel> ListSettingsCommand<TData> removeItemAt(AppSetting<TData> setting, TData removeAtIndex)
	{
		return new ListSettingsCommand<>(CmdCode.SETTINGS_LIST_REMOVE_AT_INDEX, setting, removeAtIndex);
	}

	public static <TData extends ControllableChannel> ListSettingsCommand<TData> updateItemAt(AppSetting<TData> setting, TData updateAtIndex)
	{
		return new ListSettingsCommand<>(CmdCode.SETTINGS_LIST_UPDATE_AT_INDEX, setting, updateAtIndex);
	}

	public static <TData extends ControllableChannel> ListSettingsCommand<TData> clearList(AppSetting<TData> setting)
	{
		return new ListSettingsCommand<>(CmdCode.SETTINGS_LIST_CLEAR, setting, null);
	}

}
