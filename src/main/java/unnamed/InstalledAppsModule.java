/*
 * Fronts an AppInfoRequester for the installed-applications database. Pipeline init builds the
 * database on first run and refreshes it on later runs. Commands start lookups or install and
 * uninstall updates. Get-all results return to the asking channel through an
 * InstalledAppsListener, while install, uninstall and resolve completions come back to onComplete
 * here.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class InstalledAppsModule extends ModuleBase2
  implements ApplicationRequest.ApplicationRequestListener
{
  private AppInfoRequester appRegistry;

  @Override
  public ModuleAddress getAddress()
  {
    return ModuleAddress.INSTALLED_APPLICATIONS;
  }

  @Override
  protected void onPipelineInit()
  {
    super.onPipelineInit();
    this.appRegistry = new AppInfoRequester();
    // The first-run flag is cleared right after the initial build, so later starts only call
    // refreshAllApps.
    if (((Boolean)SettingsStore.getSetting(AppSetting.initialApplicationsListConstruction)).booleanValue())
    {
      this.appRegistry.initializeInstalledAppsDb();
      SettingsStore.setSetting(AppSetting.initialApplicationsListConstruction, Boolean.valueOf(false));
      return;
    }
    this.appRegistry.refreshAllApps();
  }

  @Override
  public void onCommand(ModuleChannel paramModuleChannel, CommandEvent paramCommand)
  {
    switch (paramCommand.getCmdCode())
    {
    case INSTALLED_APPS_GET_ALL:
      this.appRegistry.getAllInstalledApplications(new InstalledAppsListener(this, paramModuleChannel));
      break;
    case SYSTEM_BROADCAST_APPLICATION_INSTALLED:
      // These broadcast cases do nothing while appRegistry is still null, before onPipelineInit
      // has created it.
      if (this.appRegistry != null)
      {
        FilterRule localFilterRule = (FilterRule)paramCommand.getPayload();
        this.appRegistry.applicationInstalled(localFilterRule.getValue(), this);
      }
      break;
    case SYSTEM_BROADCAST_APPLICATION_UNINSTALLED:
      if (this.appRegistry != null)
      {
        String str = (String)paramCommand.getPayload();
        this.appRegistry.applicationUninstalled(str, this);
      }
      break;
    case INSTALLED_APPS_RESOLVE_CATEGORY:
    {
      // The payload must be an Integer category id; the resolve cases have no null check on
      // appRegistry.
      int i = ((Integer)paramCommand.getPayload()).intValue();
      this.appRegistry.resolveCategory(i, this);
      break;
    }
    case INSTALLED_APPS_RESOLVE_APP:
    {
      String str = (String)paramCommand.getPayload();
      this.appRegistry.resolveApplication(str, this);
      break;
    }
    default:
      break;
    }
    super.onCommand(paramModuleChannel, paramCommand);
  }

  @Override
  public void onComplete(ApplicationRequest paramApplicationRequest)
  {
    // Get-all completions go to InstalledAppsListener instead, so only these four request kinds
    // tell all modules the database changed.
    switch (paramApplicationRequest.getCommand())
    {
    case APPLICATION_INSTALLED:
    case APPLICATION_UNINSTALLED:
    case RESOLVE_APPLICATION:
    case RESOLVE_CATEGORY:
      ModuleBus.sendCommandTo(ModuleAddress.ALL, CmdCode.BROADCAST_INSTALLED_APPLICATIONS_DB_CHANGED);
      break;
    default:
      break;
    }
  }
}
