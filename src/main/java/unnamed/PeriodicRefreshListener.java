/*
 * On timer result -3, stores the current time as the last periodic refresh, which
 * GlobalStatusModule uses to delay its first refresh after the next start, and broadcasts
 * BROADCAST_PERIODIC_REFRESH to all modules.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

class PeriodicRefreshListener
  implements AbstractTask.TaskResultListener
{
  final GlobalStatusModule owner;

  PeriodicRefreshListener(GlobalStatusModule paramGlobalStatusModule)
  {
    this.owner = paramGlobalStatusModule;
  }

  @Override
  public void postResult(int paramInt, Object paramObject)
  {
    if (paramInt == -3)
    {
      SettingsStore.setSetting(AppSetting.globalLastPeriodicRefresh, Long.valueOf(FileUtils.getCurrentTimeMillis()));
      ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_PERIODIC_REFRESH);
    }
  }
}
