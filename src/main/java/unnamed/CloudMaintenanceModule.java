/*
 * Runs one lazily created CloudHashTask through the event bus for two actions: computing the local
 * cloud hash database and running cloud maintenance. After async init, hashes are computed only
 * when the EULA is accepted and the hashes-calculated setting is still false.
 * CloudMaintenanceListener sets that setting when the task reports back. The constructor registers
 * the module for charonActive changes, and onSettingChanged copies that setting into the task's
 * maintenance flag.
 */
package unnamed;

import com.quanorix.ems2.common.ModuleAddress;

public class CloudMaintenanceModule extends ModuleBase2 implements ModuleEventListener
{

	private CloudHashTask maintenanceTask;

	public CloudMaintenanceModule()
	{
		SettingsStore.setComponentSetting(AppSetting.charonActive, this);
	}

	@Override
	public ModuleAddress getAddress()
	{
		return ModuleAddress.CLOUD_MAINTENANCE;
	}

	@Override
	protected void onAsyncInitFinished()
	{
		super.onAsyncInitFinished();
		if (SettingsStore.getSetting(AppSetting.eulaAccepted) ==false 
				|| SettingsStore.getSetting(AppSetting.antivirusCloudHashesCalculated) == true)
		{
			return;
		}
		
		calculateCloudHashes();
	}

	@Override
	public void onCommand(ModuleChannel replyTarget, CommandEvent cmd)
	{
		switch (cmd.getCmdCode())
		{
		case CALCULATE_CLOUD_HASHES:
			calculateCloudHashes();
			break;
		case LICENSE_ACTIVATION_FINISHED_BROADCAST:
			// when license has been activated
			if (LicenseState.isAtLeastLicense(LicenseManager.LicenseState.FREE))
			{
				runCloudMaintenance();
			}
			break;
		default:
		}

		super.onCommand(replyTarget, cmd);
	}

	/**
	 * Creates the task on first use, so its maintenance flag is read from the setting at that
	 * moment and then kept in step by onSettingChanged.
	 */
	private CloudHashTask getMaintenanceTask()
	{
		if (maintenanceTask == null)
		{
			maintenanceTask = new CloudHashTask();
			maintenanceTask.setListener(new CloudMaintenanceListener(this));
			maintenanceTask.setMaintenanceEnabled(SettingsStore.getSetting(AppSetting.charonActive));
		}

		return maintenanceTask;
	}

	private void calculateCloudHashes()
	{
		// calculates the local hash database
		EventBusFacade.postWithData(getMaintenanceTask(), CloudHashTask.Action.CALCULATE_CLOUD_HASHES);
	}

	private void runCloudMaintenance()
	{
		EventBusFacade.postWithData(getMaintenanceTask(), CloudHashTask.Action.RUN_CLOUD_MAINTENANCE);
	}

	@Override
	public void onSettingChanged(AppSetting<?> setting, SettingsCommand<?> value)
	{
		if (setting == AppSetting.charonActive)
		{
			getMaintenanceTask().setMaintenanceEnabled(SettingsStore.getSetting(AppSetting.charonActive));
		}
	}
}
