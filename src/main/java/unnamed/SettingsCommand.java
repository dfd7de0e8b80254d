package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Command event specialized for read setting/list and write single (non-list) settings.
 * The command event payload has two meanings:
 * <ul>
 * <li>for simple settings write the payload represent the new value to store</li>
 * <li>all read operations use void payload (payload is null)</li>
 * </ul>
 * <p>
 * There is special commands to add/remove item(s) into list
 * (see {@link ListSettingsCommand}) for list manipulation API.
 *
 * @param <TData> type of the setting value
 * @see SettingsStore
 */
public class SettingsCommand<TData> extends CommandEvent
{

	private AppSetting<TData> settingKey;
	private Object value;

	protected SettingsCommand(CmdCode cmdCode, AppSetting<TData> settingKey, Object value)
	{
		super(ModuleAddress.SETTINGS, cmdCode, value);
		this.value = value;
		this.settingKey = settingKey;
	}

	public AppSetting<TData> getSettingKey()
	{
		return settingKey;
	}

	@Override
	public TData getPayload()
	{
		return (TData) value;
	}

	public SettingsChangeType getChangeType()
	{
		SettingsChangeType changeType;
		switch (getCmdCode())
		{
			case SETTINGS_WRITE:
			{
				changeType = SettingsChangeType.SET;
				break;
			}
			default:
			{
				changeType = SettingsChangeType.NONE;
				break;
			}
		}
		return changeType;
	}

	public static <TData> SettingsCommand<TData> readSetting(AppSetting<TData> setting)
	{
		return new SettingsCommand<>(CmdCode.SETTINGS_READ, setting, null);
	}

	public static <TData> SettingsCommand<TData> isSetting(AppSetting<TData> setting)
	{
		return new SettingsCommand<>(CmdCode.SETTINGS_IS_SET, setting, null);
	}

	public static <TData> SettingsCommand<TData> writeSetting(AppSetting<TData> setting, TData value)
	{
		return new SettingsCommand<>(CmdCode.SETTINGS_WRITE, setting, value);
	}

	public static <TData> SettingsCommand<TData> getAccessRight(AppSetting<TData> setting)
	{
		return new SettingsCommand<>(CmdCode.SETTINGS_GET_ACCESS_RIGHT, setting, null);
	}
}
