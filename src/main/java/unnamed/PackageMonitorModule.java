package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Module that monitors events about installed and removed applications and communicates it within modules.
 * <br>Events about installed and removed packages are sent to this module via
 * {@link CmdCode#PACKAGE_MONITOR_PACKAGE_INSTALLED} and {@link CmdCode#PACKAGE_MONITOR_PACKAGE_REMOVED} commands.
 * Other modules are informed about new installed packages or removed packages via {@link CmdCode#SYSTEM_BROADCAST_APPLICATION_INSTALLED} or
 * {@link CmdCode#SYSTEM_BROADCAST_APPLICATION_UNINSTALLED} command events which are broadcasted to ALL modules.
 * The broadcasted parameter of the {@link CmdCode#SYSTEM_BROADCAST_APPLICATION_INSTALLED} command event is
 * application info  instance of type {@link FilterRule}.
 * The broadcasted parameter of the {@link CmdCode#SYSTEM_BROADCAST_APPLICATION_UNINSTALLED} command event is
 * package name (String) of removed application.
 */
public class PackageMonitorModule extends ModuleBase2
{
	@Override
	public void onCommand(ModuleChannel channel, CommandEvent command)
	{
		switch (command.getCmdCode())
		{
			case PACKAGE_MONITOR_PACKAGE_INSTALLED:
			{
				String packageName = (String) command.getPayload();
				if (packageName != null)
				{
					FilterRule appInfo = PackageUtils.getAppInfoOrNull(packageName);
					if (appInfo != null)
					{
						ModuleBus.sendCommandWithData(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_APPLICATION_INSTALLED, appInfo);
					}
				}
			}
			break;

			case PACKAGE_MONITOR_PACKAGE_REMOVED:
			{
				String packageName = (String) command.getPayload();
				if (packageName != null)
				{
					ModuleBus.sendCommandWithData(ModuleAddress.ALL, CmdCode.SYSTEM_BROADCAST_APPLICATION_UNINSTALLED, packageName);
				}
			}
			break;

			default:
				break;
		}
		super.onCommand(channel, command);
	}

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.PACKAGE_MONITOR;
	}
}
