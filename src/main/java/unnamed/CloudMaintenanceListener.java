/*
 * Records that cloud hashes are calculated when the task reports code -3 and ignores every other
 * result code.
 */
package unnamed;

class CloudMaintenanceListener implements AbstractTask.TaskResultListener
{
	final CloudMaintenanceModule owner;

	CloudMaintenanceListener(CloudMaintenanceModule instance)
	{
		owner = instance;
	}

	@Override
	public void postResult(int code, Object data)
	{
		switch (code)
		{
		case -3:
			SettingsStore.setSetting(AppSetting.antivirusCloudHashesCalculated, true);
			break;
		default:
			break;
		}
	}
}
